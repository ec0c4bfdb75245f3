/*
 * Holds one like or save record: who did it, their avatar, how long ago, the kind of content and
 * its cover, all as given with no logic of its own.
 */
package com.prinofen.fyoung.entities.userhome;

/**
 * 喜欢与收藏的记录
 */
public class LikeCollectRet {

	private String uname;
	/** 头像地址 **/
	private String head_img;
	/** 1 图片, 2 视频 **/
	private int content_type;
	/** 相对时间 **/
	private String past_time;
	/**
	 * Stored as is; nothing in this class gives its values a meaning.
	 */
	private int target_type;
	/** 封面地址 **/
	private String cover_img;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	/**
	 * Already a phrase of relative time, so nothing here computes it from a timestamp.
	 */
	public String getPast_time() {
		return past_time;
	}

	public void setPast_time(String past_time) {
		this.past_time = past_time;
	}

	public int getTarget_type() {
		return target_type;
	}

	public void setTarget_type(int target_type) {
		this.target_type = target_type;
	}

	public String getCover_img() {
		return cover_img;
	}
}
