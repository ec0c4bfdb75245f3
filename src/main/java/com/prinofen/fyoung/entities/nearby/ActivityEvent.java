/*
 * Holds one nearby event with its picture and text, and reports as its list type a flag the caller
 * sets, so top events can be drawn differently.
 */
package com.prinofen.fyoung.entities.nearby;

import com.prinofen.ugc.viewslib.adapter.ListItem;

/**
 * 附近的活动
 */
public class ActivityEvent implements ListItem {

	/** 活动的id **/
	private int id;
	private String title;
	/** 图片地址 **/
	private String logo;
	/** 描述 **/
	private String desc;
	/** 0 普通活动, 1 置顶活动 **/
	private int itemType = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Setting 1 gives the event the top row type; left unset it stays 0, the ordinary row.
	 */
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/**
	 * ActivityEventAdapter's row: 0 for an event, 1 for a featured (top) one.
	 */
	@Override
	public int getItemType() {
		return itemType;
	}
}
