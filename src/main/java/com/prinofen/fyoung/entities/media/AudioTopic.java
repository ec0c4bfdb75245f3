/*
 * Holds the detail of one audio: text fields, cover and play addresses, price, and purchase and
 * like state, each with a plain getter and setter and no checks. It is not a list item and has no
 * link to the selection entries, so keeping isPay, isliked and likeCount current after a purchase
 * or like is left to the caller.
 */
package com.prinofen.fyoung.entities.media;

/**
 * 音频详情
 */
public class AudioTopic {

	private String title;
	/** 主播 **/
	private String narrator;
	/** 封面地址 **/
	private String coverUrl;
	/** 简介 **/
	private String summary;
	/** 内容 **/
	private String content;
	/** 播放地址 **/
	private String playMp3;
	/** 价格, 0 为免费 **/
	private double price;
	/** 1 已购买, 0 未购买 **/
	private int isPay;
	/** 当前用户是否点赞 **/
	private int isliked;
	/** 点赞数 **/
	private int likeCount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNarrator() {
		return narrator;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlayMp3() {
		return playMp3;
	}

	public void setPlayMp3(String playMp3) {
		this.playMp3 = playMp3;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public int getIsliked() {
		return isliked;
	}

	public void setIsliked(int isliked) {
		this.isliked = isliked;
	}

	/**
	 * likeCount is not changed by setIsliked; the two must be updated separately.
	 */
	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
}
