/*
 * Holds an image's size, set once by the constructor.
 */
package com.prinofen.fyoung.entities.club;

import java.io.Serializable;

/**
 * 图片的尺寸
 */
public class ContentImgsAttr implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 高 **/
	private int h;
	/** 宽 **/
	private int w;

	/**
	 * Height comes first: (300, 400) means 300 high and 400 wide.
	 */
	public ContentImgsAttr(int h, int w) {
		this.h = h;
		this.w = w;
	}
}
