/*
 * Keeps the top events of a response apart from the ordinary ones, each in its own list.
 */
package com.prinofen.fyoung.entities.nearby;

import java.util.ArrayList;

/**
 * 附近的活动列表: the top (featured) events and the others.
 */
public class ActivityEventListResult {

	/** 置顶的活动 **/
	private ArrayList<ActivityEvent> tops = new ArrayList<ActivityEvent>();
	/**
	 * Both lists start empty, so a response lacking either gives an empty list, not null, unless a
	 * setter passes null.
	 */
	private ArrayList<ActivityEvent> list = new ArrayList<ActivityEvent>();

	public ArrayList<ActivityEvent> getTops() {
		return tops;
	}

	public void setTops(ArrayList<ActivityEvent> tops) {
		this.tops = tops;
	}

	public ArrayList<ActivityEvent> getList() {
		return list;
	}

	public void setList(ArrayList<ActivityEvent> list) {
		this.list = list;
	}
}
