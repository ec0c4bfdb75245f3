/*
 * Carries one downloaded audio as a plain bean: the server's id and texts, the download address,
 * the local path and the byte counts that track progress, with every list row it feeds given type
 * 0.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

/**
 * 下载的音频，db/DownloadAudioDao 的一行。
 */
public class DownloadAudio implements ListItem {

	/** 音频的id (aid) **/
	private int id;
	private String title;
	private String narrator;
	private String desc;
	/** 下载地址 **/
	private String playurl;
	/** 本地文件路径 **/
	private String filepath;
	/** 已下载的字节数 **/
	private long downindex;
	/** 文件大小 **/
	private long filesize;
	/** 1 下载完成, 0 未完成 **/
	private int complete;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * Bytes already on disk; read against getFilesize it gives progress, for example 256000 of
	 * 1024000 is a quarter.
	 */
	public long getDownindex() {
		return downindex;
	}

	public void setDownindex(long downindex) {
		this.downindex = downindex;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	/**
	 * The complete column as stored: 1 when the download finished, 0 otherwise.
	 */
	public int isComplete() {
		// Returns the stored int, not a boolean, so callers test it against 1 rather than use it
		// directly as a condition.
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	/**
	 * DownloadOkAdapter's audio row.
	 */
	@Override
	public int getItemType() {
		// Fixed at 0, so every downloaded audio shares one view type whatever its download state.
		return 0;
	}
}
