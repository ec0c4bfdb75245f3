/*
 * Holds the title and narrator of one saved audio, shown in a list as type 0.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

/**
 * 收藏的音频
 */
public class StoreAudio implements ListItem {

	private String title;
	/** 主播 **/
	private String narrator;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNarrator() {
		return narrator;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	/**
	 * AudioStoreAdapter's row.
	 */
	@Override
	public int getItemType() {
		// Same constant for every saved audio, so all of them share one view type.
		return 0;
	}
}
