package com.prinofen.fyoung.entities.club;

import java.io.Serializable;

/**
 * 帖子的内容: the JSON that a feed carries as its postContent string.
 */
public class ClubFeedPostContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文字 **/
	private String text;
	/** 图片 **/
	private FeedContentImgs[] images;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public FeedContentImgs[] getImages() {
		return images;
	}

	public void setImages(FeedContentImgs[] images) {
		this.images = images;
	}

	/**
	 * 图片数, 0 when there are none.
	 */
	public int getImagesCount() {
		return images == null ? 0 : images.length;
	}
}
