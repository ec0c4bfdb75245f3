/*
 * Holds a user's profile as plain fields, each with a getter and setter that do no validation or
 * conversion. It shares most fields with MyUserInfo but has vipExpire where that class has
 * user_status and token. Province, city and nursing home are each kept as an id plus a name, and
 * nothing here keeps the two in step, so a setter call on one leaves the other unchanged.
 */
package com.prinofen.fyoung.entities.account;

/**
 * 用户的资料 (他人或自己的), as the server gives it.
 */
public class FriendInfo {

	/**
	 * uid is 0 until setUid is called.
	 */
	private int uid;
	/** 昵称 **/
	private String name;
	/** 真实姓名 **/
	private String trueName;
	/** 头像地址 **/
	private String avatar;
	/** 1 男, 2 女 **/
	private int sex;
	/**
	 * birthday is a plain string; no format is enforced here.
	 */
	private String birthday;
	/** 社区 **/
	private String community;
	/** 加V level **/
	private int vlevel;
	/** 加V说明 **/
	private String vlevelExplain;
	/**
	 * Province and city ids default to 0 when unset, and their names to null.
	 */
	private int provinceId;
	private String provinceName;
	private int cityId;
	private String cityName;
	/** 养老院的id **/
	private int nursinghomeId;
	/** 养老院 **/
	private String nursinghomeName;
	/** VIP 到期时间 "yyyy-MM-dd HH:mm:ss", 空为非VIP **/
	private String vipExpire;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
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

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getNursinghomeId() {
		return nursinghomeId;
	}

	public void setNursinghomeId(int nursinghomeId) {
		this.nursinghomeId = nursinghomeId;
	}

	public String getNursinghomeName() {
		return nursinghomeName;
	}

	public void setNursinghomeName(String nursinghomeName) {
		this.nursinghomeName = nursinghomeName;
	}

	/**
	 * Returned as the stored string, unparsed; per the field's rule an empty value means the user
	 * has no VIP.
	 */
	public String getVipExpire() {
		return vipExpire;
	}

	public void setVipExpire(String vipExpire) {
		this.vipExpire = vipExpire;
	}
}
