/*
 * Bundles the seven string fields of a WeChat Pay request, each stored and returned as is through
 * its setter and getter, with no checks or conversion; timeStamp is kept as a string rather than a
 * number.
 */
package com.prinofen.fyoung.entities;

/**
 * 微信支付的参数, 服务端下单后返回
 */
public class PayBean {

	/**
	 * The app id that goes with the payment request; like every field here it stays null until its
	 * setter runs.
	 */
	private String appId;
	/** 商户号 **/
	private String partnerId;
	/** 预支付交易会话id **/
	private String prepayId;
	/** 扩展字段 **/
	private String packageValue;
	/** 随机字符串 **/
	private String nonceStr;
	/** 时间戳 **/
	private String timeStamp;
	/** 签名 **/
	private String sign;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
