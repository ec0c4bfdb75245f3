/*
 * Holds two lists for one result: FmPlay entries in fmlist and FmProgram entries in programs. Both
 * start empty. The getters return the live lists, so changes made through a returned list change
 * this object, and the setters replace the list reference outright.
 */
package com.prinofen.fyoung.entities;

import com.prinofen.fyoung.entities.media.FmPlay;
import com.prinofen.fyoung.entities.media.FmProgram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FmResultEntity implements Serializable {

	private List<FmPlay> fmlist = new ArrayList<FmPlay>();;
	private List<FmProgram> programs = new ArrayList<FmProgram>();;
	public List<FmPlay> getFmlist() {
		return fmlist;
	}
	public void setFmlist(List<FmPlay> fmlist) {
		this.fmlist = fmlist;
	}
	public List<FmProgram> getPrograms() {
		return programs;
	}
	public void setPrograms(List<FmProgram> programs) {
		this.programs = programs;
	}
	
}
