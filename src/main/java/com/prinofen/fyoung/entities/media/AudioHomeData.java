/*
 * Payload for the audio home screen: a page of Audio items, the FoucsImag carousel entries, and
 * paging numbers. Both lists start empty and are returned by reference. The page indexes and
 * recentlistSise are plain ints that default to 0, and nothing here checks them against each other
 * or against the list sizes.
 */
package com.prinofen.fyoung.entities.media;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页实体
 * 
 * 
 */
public class AudioHomeData {
	/** 列表 **/
	private List<Audio> audiolist = new ArrayList<Audio>();
	/** 轮播图 **/
	private List<FoucsImag> foucsImaglist = new ArrayList<FoucsImag>();
	/** 最近点击的audio列表大小 **/
	private int recentlistSise;

	/** current page index **/
	private int currentPageIndex;

	/** max page index **/
	private int maxPageIndex;

	public List<FoucsImag> getFoucsImaglist() {
		return foucsImaglist;
	}

	public void setFoucsImaglist(List<FoucsImag> foucsImaglist) {
		this.foucsImaglist = foucsImaglist;
	}

	public List<Audio> getAudiolist() {
		return audiolist;
	}

	public void setAudiolist(List<Audio> audiolist) {
		this.audiolist = audiolist;
	}

	/**
	 * Stored separately from audiolist; nothing ties it to that list's length.
	 */
	public int getRecentlistSise() {
		return recentlistSise;
	}

	public void setRecentlistSise(int recentlistSise) {
		this.recentlistSise = recentlistSise;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public int getMaxPageIndex() {
		return maxPageIndex;
	}

	public void setMaxPageIndex(int maxPageIndex) {
		this.maxPageIndex = maxPageIndex;
	}

}
