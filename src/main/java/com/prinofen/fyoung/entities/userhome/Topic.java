/*
 * Holds one topic on a user's page: whether it is a picture or a video, and the cover address to
 * show for it.
 */
package com.prinofen.fyoung.entities.userhome;

/**
 * 用户主页的话题
 */
public class Topic {

	/** 1 图片, 2 视频 **/
	private int content_type;
	/** 封面地址 **/
	private String cover_img;

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
}
