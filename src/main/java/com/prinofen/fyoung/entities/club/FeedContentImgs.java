/*
 * Pairs one post image's url with its ContentImgsAttr size; both go through plain accessors, and
 * attr stays null until setAttr runs.
 */
package com.prinofen.fyoung.entities.club;

import java.io.Serializable;

/**
 * 帖子内容里的一张图片
 */
public class FeedContentImgs implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 **/
	private String url;
	/** 图片的尺寸 **/
	private ContentImgsAttr attr;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ContentImgsAttr getAttr() {
		return attr;
	}

	public void setAttr(ContentImgsAttr attr) {
		this.attr = attr;
	}
}
