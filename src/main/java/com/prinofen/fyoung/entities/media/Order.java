/*
 * Holds one bought audio for the purchase list: its cover and texts, whether the whole set or some
 * episodes were bought, and a group title; every instance reports list type 5.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.io.Serializable;

/**
 * 已购的音频
 */
public class Order implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	private int audioId;
	private String title;
	/** 封面地址 **/
	private String coverUrl;
	/** 主播 **/
	private String narrator;
	/** 简介 **/
	private String summary;
	/** 1 购买了全集 **/
	private int type;
	/** 已购的集数 **/
	private int total;
	/** 分组标题 **/
	private String tip;

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getNarrator() {
		return narrator;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Counts bought episodes; read it alongside getType, since a type of 1 already means the whole
	 * set.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getTip() {
		return tip;
	}

	/**
	 * OrderAdapter's normal row.
	 */
	@Override
	public int getItemType() {
		// Fixed at 5, so orders carrying a tip still share one view type with the rest.
		return 5;
	}
}
