/*
 * Holds the find page result as a list of topic entries, each carrying only its subject name; the
 * list starts empty, but setSubjects can replace it with null.
 */
package com.prinofen.fyoung.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页的结果
 */
public class FindResultEntity {

	/** 话题 **/
	private List<Subjects> subjects = new ArrayList<Subjects>();

	public List<Subjects> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<Subjects> subjects) {
		this.subjects = subjects;
	}

	/**
	 * 话题
	 */
	public static class Subjects {

		private String subject_name;

		public String getSubject_name() {
			return subject_name;
		}

		public void setSubject_name(String subject_name) {
			this.subject_name = subject_name;
		}
	}
}
