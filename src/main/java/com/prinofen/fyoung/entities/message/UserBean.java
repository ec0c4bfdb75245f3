/*
 * Holds a user's nickname as a serializable bean; it is the only field.
 */
package com.prinofen.fyoung.entities.message;

import java.io.Serializable;

/**
 * 用户 (关注的人, @ 的对象)
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 昵称 **/
	private String c_nickname;

	public String getC_nickname() {
		return c_nickname;
	}

	public void setC_nickname(String c_nickname) {
		this.c_nickname = c_nickname;
	}
}
