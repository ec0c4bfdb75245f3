package com.prinofen.fyoung.entities.message;

/**
 * 关注的人, with the pinyin of the nickname and its first letter ("#" when not A to Z) by which
 * the list is grouped and sorted.
 */
public class ConcernUser {

	public UserBean user;
	public String pinyin;
	public String firstChar;

	public ConcernUser(UserBean user) {
		this.user = user;
	}
}
