/*
 * Holds one audio category's id, name and audio count, and acts as a list item whose type is
 * fixed.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

/**
 * 音频分类
 */
public class AudioCategory implements ListItem {

	/** 分类的id **/
	private int typeId;
	/** 分类名 **/
	private String name;
	/** 分类下的音频数 **/
	private int audioCount;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAudioCount() {
		return audioCount;
	}

	public void setAudioCount(int audioCount) {
		this.audioCount = audioCount;
	}

	/**
	 * AudioTypeAdapter's category row.
	 */
	@Override
	public int getItemType() {
		// Always 0, so every category is drawn with the same row, whatever its count.
		return 0;
	}
}
