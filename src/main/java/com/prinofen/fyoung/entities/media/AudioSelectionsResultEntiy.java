/*
 * Serializable page of AudioSelection items with maxPageIndex. The list starts empty and is
 * exposed by reference, and maxPageIndex is 0 until set.
 */
package com.prinofen.fyoung.entities.media;

import java.io.Serializable;
import java.util.ArrayList;

public class AudioSelectionsResultEntiy implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<AudioSelection> list = new ArrayList<AudioSelection>();

	public ArrayList<AudioSelection> getList() {
		return list;
	}

	public void setList(ArrayList<AudioSelection> list) {
		this.list = list;
	}

	private int maxPageIndex;

	public int getMaxPageIndex() {
		return maxPageIndex;
	}

	public void setMaxPageIndex(int maxPageIndex) {
		this.maxPageIndex = maxPageIndex;
	}

}
