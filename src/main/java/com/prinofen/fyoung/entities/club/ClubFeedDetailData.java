/*
 * Detail view of one club post: the same poster, location, counter and content fields as ClubFeed,
 * plus the list of DetailReply replies. Unlike ClubFeed it is neither Serializable nor a ListItem,
 * so a Java object stream rejects it and the list adapter cannot hold it directly. The fields are
 * plain accessor pairs and none is derived from another. The reply list starts empty, but
 * setDetailReplylist can replace it with any reference, including null.
 */
package com.prinofen.fyoung.entities.club;

import com.prinofen.fyoung.entities.media.DetailReply;

import java.util.ArrayList;
import java.util.List;

public class ClubFeedDetailData {
	private int id;
	private int uid;
	private int vlevel; 		/**加V level*/
	private String vlevelExplain; /**加V说明*/
	private String userName;
	/**
	 * Boxed Doubles, so missing coordinates read back as null rather than 0.0.
	 */
	private Double lbsLat;
	private Double lbsLon;
	private String lbsAddress;
	private String deviceName;
	private String createTime;
	private String createTimeStr;
	private String lbsCity;
	/**
	 * Stored apart from detailReplylist; nothing here keeps it equal to that list's size.
	 */
	private int replyCount;
	private int pvCount;
	private int likeCount;
	/**
	 * Same int flag as in ClubFeed; no range is enforced.
	 */
	private int isliked;
	private String bs2;
	private String ulogo;
	private String contentTxt;
	
	private int isFollowed;      //是否追了
	private String contentType;
	private String postContent;
	/**
	 * Parsed counterpart of postContent; it is not built automatically and stays null until a
	 * caller sets it.
	 */
	private ClubFeedPostContent postContentObj;
	
	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}

	public int getId() {
		return id;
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
	public Double getLbsLat() {
		return lbsLat;
	}
	public void setLbsLat(Double lbsLat) {
		this.lbsLat = lbsLat;
	}
	private String postType;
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
	private String lbsLandmark;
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

	public String getContentTxt() {
		return contentTxt;
	}
	public void setContentTxt(String contentTxt) {
		this.contentTxt = contentTxt;
	}
	
	/** 回复列表 **/
	private List<DetailReply> detailReplylist = new ArrayList<DetailReply>();

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds to it changes this
	 * object's replies.
	 */
	public List<DetailReply> getDetailReplylist() {
		return detailReplylist;
	}
	/**
	 * Stores the reference as given; after a null argument, getDetailReplylist returns null.
	 */
	public void setDetailReplylist(List<DetailReply> detailReplylist) {
		this.detailReplylist = detailReplylist;
	}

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
}
