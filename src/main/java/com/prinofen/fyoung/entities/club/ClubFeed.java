/*
 * Serializable record of one club post as a feed list shows it: who posted it and their
 * verification level, location, timestamps, counters, and the post body both as a raw string and
 * as a parsed ClubFeedPostContent. As a ListItem it always reports item type 0, so an adapter
 * keyed on that type treats every feed entry alike. Every field is read and written through plain
 * accessors with no derivation between them. A caller that parses postContent must store the
 * result itself with setPostContentObj.
 */
package com.prinofen.fyoung.entities.club;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.io.Serializable;

/**
 * 俱乐部的feed
 * 
 */
public class ClubFeed implements ListItem, Serializable {
	/**
	 * Fixed serialization version: if it changes, instances serialized under the old value no
	 * longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 帖子的id
	 */
	private int id;
	private int uid;
	/**
	 * 加V level
	 */
	private int vlevel;
	/**
	 * 加V说明
	 */
	private String vlevelExplain;
	/**
	 * 发帖人
	 */
	private String userName;
	/**
	 * 纬度
	 */
	private Double lbsLat;
	/**
	 * 经度
	 */
	private Double lbsLon;
	/**
	 * 详细地址
	 */
	private String lbsAddress;
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * 时间
	 */
	private String createTime;
	/**
	 * 相对时间比如较近的两天 2天前 半小时前 这样
	 */
	private String createTimeStr;

	/**
	 * 城市名称
	 */
	private String lbsCity;
	/**
	 * 回复数
	 */
	private int replyCount;
	/**
	 * 访问量
	 */
	private int pvCount;
	/**
	 * 喜欢量
	 */
	private int likeCount;
	/**
	 * 当前用户是否喜欢
	 */
	private int isliked;
	private String bs2;
	/**
	 * 发帖人的头像地址
	 */
	private String ulogo;
	/**
	 * 帖子的描述内容
	 */
	private String contentTxt;
	/**
	 * 帖子的类型
	 */
	private String contentType;
	/**
	 * 帖子的json String
	 */
	private String postContent;

	/**
	 * 位置信息
	 */
	private String lbsLandmark;
	private String postType;

	/**
	 * Parsed counterpart of postContent; it stays null until a caller sets it, because neither
	 * setter fills in the other field.
	 */
	private ClubFeedPostContent postContentObj;
	/**
	 * 是否追了
	 */
	private int isFollowed;

	public int getVlevel() {
		return vlevel;
	}

	public void setVlevel(int vlevel) {
		this.vlevel = vlevel;
	}

	public String getVlevelExplain() {
		return vlevelExplain;
	}

	public void setVlevelExplain(String vlevelExplain) {
		this.vlevelExplain = vlevelExplain;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public ClubFeedPostContent getPostContentObj() {
		return postContentObj;
	}

	public void setPostContentObj(ClubFeedPostContent postContentObj) {
		this.postContentObj = postContentObj;
	}

	public int getId() {
		return id;
	}

	public String getContentTxt() {
		return contentTxt;
	}

	public void setContentTxt(String contentTxt) {
		this.contentTxt = contentTxt;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Boxed Double, so a latitude that was never set reads back as null, while the int counters
	 * read back as 0.
	 */
	public Double getLbsLat() {
		return lbsLat;
	}

	public void setLbsLat(Double lbsLat) {
		this.lbsLat = lbsLat;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getUlogo() {
		return ulogo;
	}

	public void setUlogo(String ulogo) {
		this.ulogo = ulogo;
	}

	public String getLbsLandmark() {
		return lbsLandmark;
	}

	public void setLbsLandmark(String lbsLandmark) {
		this.lbsLandmark = lbsLandmark;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Double getLbsLon() {
		return lbsLon;
	}

	public void setLbsLon(Double lbsLon) {
		this.lbsLon = lbsLon;
	}

	public String getLbsAddress() {
		return lbsAddress;
	}

	public void setLbsAddress(String lbsAddress) {
		this.lbsAddress = lbsAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getLbsCity() {
		return lbsCity;
	}

	public void setLbsCity(String lbsCity) {
		this.lbsCity = lbsCity;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getPvCount() {
		return pvCount;
	}

	public void setPvCount(int pvCount) {
		this.pvCount = pvCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * Held as an int rather than a boolean; this class does not restrict it to 0 and 1.
	 */
	public int getIsliked() {
		return isliked;
	}

	public void setIsliked(int isliked) {
		this.isliked = isliked;
	}

	public String getBs2() {
		return bs2;
	}

	public void setBs2(String bs2) {
		this.bs2 = bs2;
	}

	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}

	/**
	 * Every ClubFeed reports type 0 to the shared adapter, whereas FmPlay defaults to 1.
	 */
	@Override
	public int getItemType() {
		return 0;
	}

}
