package com.prinofen.fyoung.entities.userhome;

/**
 * 通讯录的联系人: one phone number of a contact, with the first letter ("#" when not A to Z) of
 * the name's pinyin.
 */
public class ContactsInfo {

	public String contactId;
	public String name;
	public String phone;
	public String email;
	public String letter;
}
