/*
 * Describes one carousel image: where its picture is and which item a tap leads to, as an id read
 * according to the type.
 */
package com.prinofen.fyoung.entities.media;

import java.io.Serializable;

/**
 * 轮播图
 */
public class FoucsImag implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 **/
	private String imgUrl;
	/** 目标的id (音频id 或 帖子id) **/
	private int targetId;
	/** 1 音频, 2 帖子 **/
	private int targetType;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	/**
	 * Decides how getTargetId is read; values other than 1 and 2 are not handled in this class.
	 */
	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}
}
