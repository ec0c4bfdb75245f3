/*
 * Holds one audio subject's ids, title, cover and description, and serves as a list item whose row
 * depends only on id.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

/**
 * 音频专题
 */
public class AudioSubject implements ListItem {

	/** -999 为空列表占位 **/
	private int id;
	/** 专题的id **/
	private int themeId;
	private String title;
	/** 封面地址 **/
	private String coverUrl;
	/** 专题介绍 **/
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * themeId is separate from id and names the subject itself, while id is what can hold the -999
	 * marker.
	 */
	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * AudioSubjectAdapter's subject row; the -999 placeholder gives its empty row (4).
	 */
	@Override
	public int getItemType() {
		// For example, id 3 gives row 0 while id -999 gives row 4; themeId plays no part.
		return id == -999 ? 4 : 0;
	}
}
