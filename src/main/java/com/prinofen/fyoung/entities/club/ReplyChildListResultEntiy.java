/*
 * Serializable page of child replies: the DetailReply items of one page plus maxPageIndex. The
 * list starts empty and is exposed by reference, and maxPageIndex stays 0 until set.
 */
package com.prinofen.fyoung.entities.club;

import com.prinofen.fyoung.entities.media.DetailReply;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyChildListResultEntiy implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<DetailReply> list = new ArrayList<DetailReply>();

	public ArrayList<DetailReply> getList() {
		return list;
	}

	public void setList(ArrayList<DetailReply> list) {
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
