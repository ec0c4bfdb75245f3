/*
 * Holds the current time and the VIP expiry time, both as strings with no parsing, so any
 * comparison between them is left to the caller.
 */
package com.prinofen.fyoung.entities;

/**
 * VIP 的现在时间与到期时间
 */
public class VIPTimeBean {

	/** 现在时间 **/
	private String nowTime;
	/** 到期时间 **/
	private String vipExpire;

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public String getVipExpire() {
		return vipExpire;
	}

	public void setVipExpire(String vipExpire) {
		this.vipExpire = vipExpire;
	}
}
