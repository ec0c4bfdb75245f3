/*
 * Holds one program of a station's schedule and tells from its start and end times whether it is
 * on air right now; every instance reports list type 5.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.io.Serializable;
import java.util.Date;

/**
 * 电台节目 (节目单的一项)
 */
public class FmProgram implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/** 节目的id (scheduleId) **/
	private int id;
	/** 所属 fm 的id **/
	private String fmid;
	/** 播出日期 **/
	private String ymd;
	private String title;
	/** 开始时间 **/
	private Date startTime;
	/** 结束时间 **/
	private Date endTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFmid() {
		return fmid;
	}

	public void setFmid(String fmid) {
		this.fmid = fmid;
	}

	public String getYmd() {
		return ymd;
	}

	public void setYmd(String ymd) {
		this.ymd = ymd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * 当前是否正在播放: now lies in [startTime, endTime).
	 */
	public boolean isPlay() {
		// Compared in epoch milliseconds, so the time zones of the Date objects play no part.
		long now = System.currentTimeMillis();
		// Either time null gives false; with a 10:00 start and an 11:00 end, a call at 10:00 gives
		// true and one at 11:00 gives false.
		return startTime != null && endTime != null && startTime.getTime() <= now && now < endTime.getTime();
	}

	/**
	 * AudioAdapter's program row.
	 */
	@Override
	public int getItemType() {
		return 5;
	}
}
