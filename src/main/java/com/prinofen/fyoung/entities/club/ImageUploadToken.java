/*
 * Holds the key and token returned for an image upload, both strings stored and returned
 * unchanged.
 */
package com.prinofen.fyoung.entities.club;

/**
 * 上传图片的凭证
 */
public class ImageUploadToken {

	/** 文件的 key **/
	private String key;
	/** 上传的 token **/
	private String token;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
