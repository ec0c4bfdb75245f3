/*
 * Serializable result pairing a list of QaDetailReply items, which starts empty, with an int
 * maxPageIndex that defaults to 0. getList returns the live list rather than a copy.
 */
package com.prinofen.fyoung.entities;

import com.prinofen.fyoung.entities.media.QaDetailReply;

import java.io.Serializable;
import java.util.ArrayList;

public class QaResultEntity implements Serializable {

	private ArrayList<QaDetailReply> list = new ArrayList<QaDetailReply>();
	private int maxPageIndex;

	public ArrayList<QaDetailReply> getList() {
		return list;
	}

	public void setList(ArrayList<QaDetailReply> list) {
		this.list = list;
	}

	public int getMaxPageIndex() {
		return maxPageIndex;
	}

	public void setMaxPageIndex(int maxPageIndex) {
		this.maxPageIndex = maxPageIndex;
	}
	
}
