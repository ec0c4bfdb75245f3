/*
 * Holds one reply with its author, text, like state and parent id, and nests child replies in an
 * array, with childReplyCount stored beside it. As a list item it is a reply row, or the empty
 * placeholder when id is -999.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.io.Serializable;

/**
 * 回复 (帖子与音频的评论, 及其子回复)
 */
public class DetailReply implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/** 回复的id, -999 为空列表占位 **/
	private int id;
	/** 回复人的uid **/
	private int uid;
	/** 回复人 **/
	private String uname;
	/** 回复人的头像地址 **/
	private String ulogo;
	/** 加V level **/
	private int vlevel;
	/** 回复内容 **/
	private String replyContent;
	/**
	 * createTime is a raw string, not parsed into a date here.
	 */
	private String createTime;
	/** 当前用户是否喜欢 **/
	private int isliked;
	/** 父回复的id **/
	private int replyPid;
	/** 子回复 (最多显示3条) **/
	private DetailReply[] childReply;
	/** 子回复数 **/
	private int childReplyCount;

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

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUlogo() {
		return ulogo;
	}

	public void setUlogo(String ulogo) {
		this.ulogo = ulogo;
	}

	public int getVlevel() {
		return vlevel;
	}

	public void setVlevel(int vlevel) {
		this.vlevel = vlevel;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getIsliked() {
		return isliked;
	}

	public void setIsliked(int isliked) {
		this.isliked = isliked;
	}

	public int getReplyPid() {
		return replyPid;
	}

	public void setReplyPid(int replyPid) {
		this.replyPid = replyPid;
	}

	/**
	 * Returns the stored array itself, which is null until setChildReply runs.
	 */
	public DetailReply[] getChildReply() {
		return childReply;
	}

	public void setChildReply(DetailReply[] childReply) {
		this.childReply = childReply;
	}

	/**
	 * The count is stored apart from the array, so it is not derived from childReply's length.
	 */
	public int getChildReplyCount() {
		return childReplyCount;
	}

	public void setChildReplyCount(int childReplyCount) {
		this.childReplyCount = childReplyCount;
	}

	/**
	 * TopicReplyAdapter's reply row (1); the -999 placeholder gives the empty row (4).
	 */
	@Override
	public int getItemType() {
		// For example, id 57 gives row 1 and id -999 gives row 4; child replies inside the array
		// are not separate list items here.
		return id == -999 ? 4 : 1;
	}
}
