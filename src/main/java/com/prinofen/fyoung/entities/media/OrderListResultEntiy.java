/*
 * Pairs one page of orders with the highest page index reported for the whole listing.
 */
package com.prinofen.fyoung.entities.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of bought audios.
 */
public class OrderListResultEntiy implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a page without orders reads as an empty list, unless setList is given null.
	 */
	private ArrayList<Order> list = new ArrayList<Order>();
	private int maxPageIndex;

	public ArrayList<Order> getList() {
		return list;
	}

	public void setList(ArrayList<Order> list) {
		this.list = list;
	}

	public int getMaxPageIndex() {
		return maxPageIndex;
	}

	public void setMaxPageIndex(int maxPageIndex) {
		this.maxPageIndex = maxPageIndex;
	}
}
