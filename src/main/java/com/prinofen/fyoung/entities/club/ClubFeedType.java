/*
 * Holds one club post tag's id, name and referCount through plain accessors.
 */
package com.prinofen.fyoung.entities.club;

import java.io.Serializable;

/**
 * 俱乐部帖子的类别 (标签)
 */
public class ClubFeedType implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** 标签值 **/
	private int tagid;
	/** 标签名 **/
	private String tagname;
	/**
	 * referCount is given no meaning here; it is stored and returned unchanged.
	 */
	private int referCount;

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public int getReferCount() {
		return referCount;
	}

	public void setReferCount(int referCount) {
		this.referCount = referCount;
	}
}
