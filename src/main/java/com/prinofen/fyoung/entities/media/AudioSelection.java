/*
 * Holds one episode of an audio series with its price, purchase flag and a check flag for picking
 * episodes to buy; as a list item, an id of -999 turns it into the empty-list placeholder.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.io.Serializable;

/**
 * 音频的选集
 */
public class AudioSelection implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/** -999 为空列表占位 **/
	private int id;
	/** 选集的id **/
	private int audioitemid;
	/** 选集名 **/
	private String itemname;
	/** 播放地址 **/
	private String itemurl;
	/** 时长 **/
	private String effectivetime;
	/** 价格, 0 为免费 **/
	private double price;
	/** 1 已购买, 0 未购买 **/
	private int isPay;
	/** 是否选中 (购买选集时) **/
	private boolean check;

	/**
	 * id is separate from audioitemid; only id decides the placeholder case.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAudioitemid() {
		return audioitemid;
	}

	public void setAudioitemid(int audioitemid) {
		this.audioitemid = audioitemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemurl() {
		return itemurl;
	}

	public void setItemurl(String itemurl) {
		this.itemurl = itemurl;
	}

	public String getEffectivetime() {
		return effectivetime;
	}

	public void setEffectivetime(String effectivetime) {
		this.effectivetime = effectivetime;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * isPay is an int flag, not a boolean; values other than 0 and 1 pass through unchanged.
	 */
	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * The selection row (5) of both selection adapters; the -999 placeholder gives their empty row (4).
	 */
	@Override
	public int getItemType() {
		// For example, id 12 gives 5 and id -999 gives 4, whatever the price or isPay.
		return id == -999 ? 4 : 5;
	}
}
