/*
 * List item for one FM station: logo, numeric id, name and playback address. Its item type can
 * change and defaults to 1, so unless it is changed, FM rows differ from ClubFeed and AudioDetail
 * rows, which report 0.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

/**
 * fm 实体
 * 
 * 
 */
public class FmPlay implements ListItem {

	/** fm 的logo **/
	private String fmLogo;

	/** fm 的id **/
	private int fmid;

	/** fm 的名字 **/
	private String fmName;

	/** fm 的播放地址 **/
	private String fmAddress;
	
	/**
	 * Value that getItemType returns; setItemType can override it per instance.
	 */
	private int itemType=1;
	
	
	public String getFmLogo() {
		return fmLogo;
	}

	public void setFmLogo(String fmLogo) {
		this.fmLogo = fmLogo;
	}

	public int getFmid() {
		return fmid;
	}

	public void setFmid(int fmid) {
		this.fmid = fmid;
	}

	public String getFmName() {
		return fmName;
	}

	public void setFmName(String fmName) {
		this.fmName = fmName;
	}

	public String getFmAddress() {
		return fmAddress;
	}

	public void setFmAddress(String fmAddress) {
		this.fmAddress = fmAddress;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}


}
