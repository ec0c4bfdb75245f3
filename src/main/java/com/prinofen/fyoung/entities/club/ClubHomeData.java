/*
 * Payload for the club home screen: a list of ClubFeed posts and a list of FoucsImag carousel
 * entries. Both lists start empty, and each getter returns the stored list itself rather than a
 * copy.
 */
package com.prinofen.fyoung.entities.club;

import com.prinofen.fyoung.entities.media.FoucsImag;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容实体
 * 
 */
public class ClubHomeData {
	/** 列表 **/
	private List<ClubFeed> clubfeedlist = new ArrayList<ClubFeed>();
	/** 轮播图 **/
	private List<FoucsImag> foucsImaglist = new ArrayList<FoucsImag>();

	public List<FoucsImag> getFoucsImaglist() {
		return foucsImaglist;
	}

	public void setFoucsImaglist(List<FoucsImag> foucsImaglist) {
		this.foucsImaglist = foucsImaglist;
	}

	public List<ClubFeed> getClubFeedlist() {
		return clubfeedlist;
	}

	public void setClubFeedlist(List<ClubFeed> clubfeedlist) {
		this.clubfeedlist = clubfeedlist;
	}

}
