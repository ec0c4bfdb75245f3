package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.io.Serializable;

/**
 * 音频实体。 Also serves as the section header of the audio home list (istip with a tip label)
 * and, with id -999, as the placeholder row of an empty list.
 */
public class Audio implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地存储的行id, -999 为空列表占位 **/
	private int id;
	/** 音频的id **/
	private int audioId;
	/** 标题 **/
	private String title;
	/** 封面地址 **/
	private String coverUrl;
	/** 描述 **/
	private String desc;
	/** 播放地址 **/
	private String playMp3;
	/** 主播 **/
	private String narrator;
	/** 时长 **/
	private int time;
	private int b1;
	private int b2;
	private String bs1;
	private String bs2;
	/** 分组标题 **/
	private String tip;
	/** 是否分组标题 **/
	private boolean istip;

	/**
	 * 5 is AudioFeedAdapter's row of a plain audio; 7 draws it horizontally.
	 */
	private int itemType = 5;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPlayMp3() {
		return playMp3;
	}

	public void setPlayMp3(String playMp3) {
		this.playMp3 = playMp3;
	}

	public String getNarrator() {
		return narrator;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getB1() {
		return b1;
	}

	public void setB1(int b1) {
		this.b1 = b1;
	}

	public int getB2() {
		return b2;
	}

	public void setB2(int b2) {
		this.b2 = b2;
	}

	public String getBs1() {
		return bs1;
	}

	public void setBs1(String bs1) {
		this.bs1 = bs1;
	}

	public String getBs2() {
		return bs2;
	}

	public void setBs2(String bs2) {
		this.bs2 = bs2;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public boolean isIstip() {
		return istip;
	}

	public void setIstip(boolean istip) {
		this.istip = istip;
	}

	/**
	 * The -999 placeholder gives the adapters' empty row (4).
	 */
	@Override
	public int getItemType() {
		return id == -999 ? 4 : itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
