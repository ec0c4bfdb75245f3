/*
 * Describes one gallery image by MediaStore id, file path and a type value fixed at construction.
 */
package com.prinofen.fyoung.entities;

/**
 * 相册里的一张图片
 */
public class Photo {

	/** MediaStore 的id **/
	private long id;
	/** 文件路径 **/
	private String photoPath;
	private int type;
	/** EXIF 的旋转角度 **/
	private int rotate;
	/** 宽 **/
	private int w;
	/** 高 **/
	private int h;

	/**
	 * rotate, w and h stay 0 until their setters run; only the path has a getter.
	 */
	public Photo(long id, String photoPath, int type) {
		this.id = id;
		this.photoPath = photoPath;
		this.type = type;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setH(int h) {
		this.h = h;
	}
}
