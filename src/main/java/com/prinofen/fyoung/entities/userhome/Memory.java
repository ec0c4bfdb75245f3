/*
 * Holds just the cover address of one memory on a user's page.
 */
package com.prinofen.fyoung.entities.userhome;

/**
 * 用户主页的回忆
 */
public class Memory {

	/** 封面地址 **/
	private String cover_img;

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
}
