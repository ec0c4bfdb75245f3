/*
 * Holds one page of audios and the highest page index; the list starts empty but setList can
 * replace it with null, and maxPageIndex defaults to 0 when unset.
 */
package com.prinofen.fyoung.entities.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of audios.
 */
public class AudioListResultEntiy implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Audio> list = new ArrayList<Audio>();
	private int maxPageIndex;

	public ArrayList<Audio> getList() {
		return list;
	}

	public void setList(ArrayList<Audio> list) {
		this.list = list;
	}

	public int getMaxPageIndex() {
		return maxPageIndex;
	}

	public void setMaxPageIndex(int maxPageIndex) {
		this.maxPageIndex = maxPageIndex;
	}
}
