/*
 * Carries one feed item between Android components as a Parcelable and exposes its fields
 * read-only through getters. The Parcel constructor reads every field in exactly the order
 * writeToParcel writes it, so a field added, removed or moved in one must be changed the same way
 * in the other, or every later field is read from the wrong slot. The content and reply lists are
 * nested Parcelables written through their own CREATORs. getItemType gives content_type to the
 * list so it can pick a row layout, and getClickables hands desc to TextLinker.
 */
package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinofen.fyoung.util.TextLinker;
import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页的 feed: a photo (content_type 1), a video (2) or a recall of several contents (3).
 */
public class Feed implements ListItem, Parcelable {

	/** feed 的id, also the paging cursor of the feed list **/
	private int feed_id;
	/** 1 图片, 2 视频, 3 回忆 **/
	private int content_type;
	/** 发布人 **/
	private String uname;
	/** 发布人的头像地址 **/
	private String head_img;
	/** 位置信息 **/
	private String lbs_landmark;
	/** 设备名称 **/
	private String device_name;
	/** 描述 **/
	private String desc;
	/** 发布时间 **/
	private Date create_time;
	/** 当前用户是否收藏 **/
	private int iscollect;
	/** 当前用户是否点赞 **/
	private int isclick;
	/** 1 关闭了回复 **/
	private int close_reply;
	/** 点赞数 **/
	private int like_count;
	/** 播放数 **/
	private int play_count;
	/** 回复数 **/
	private int reply_count;
	/** 内容 **/
	private ArrayList<Content> content = new ArrayList<Content>();
	/** 最新的回复 **/
	private ArrayList<FeedReply> replys = new ArrayList<FeedReply>();

	public Feed() {
	}

	/**
	 * Mirrors writeToParcel field for field; create_time comes back from a long, where -1 stands
	 * for a null date.
	 */
	protected Feed(Parcel in) {
		feed_id = in.readInt();
		content_type = in.readInt();
		uname = in.readString();
		head_img = in.readString();
		lbs_landmark = in.readString();
		device_name = in.readString();
		desc = in.readString();
		long time = in.readLong();
		create_time = time == -1 ? null : new Date(time);
		iscollect = in.readInt();
		isclick = in.readInt();
		close_reply = in.readInt();
		like_count = in.readInt();
		play_count = in.readInt();
		reply_count = in.readInt();
		// createTypedArrayList gives back null for a list that was null when written, so after a
		// round trip content or replys is not always an empty list.
		content = in.createTypedArrayList(Content.CREATOR);
		replys = in.createTypedArrayList(FeedReply.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(feed_id);
		dest.writeInt(content_type);
		dest.writeString(uname);
		dest.writeString(head_img);
		dest.writeString(lbs_landmark);
		dest.writeString(device_name);
		dest.writeString(desc);
		// Date is not a Parcel type, so it travels as its millisecond time, with -1 written in
		// place of null.
		dest.writeLong(create_time == null ? -1 : create_time.getTime());
		dest.writeInt(iscollect);
		dest.writeInt(isclick);
		dest.writeInt(close_reply);
		dest.writeInt(like_count);
		dest.writeInt(play_count);
		dest.writeInt(reply_count);
		dest.writeTypedList(content);
		dest.writeTypedList(replys);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Feed> CREATOR = new Creator<Feed>() {
		@Override
		public Feed createFromParcel(Parcel in) {
			return new Feed(in);
		}

		@Override
		public Feed[] newArray(int size) {
			return new Feed[size];
		}
	};

	public int getFeed_id() {
		return feed_id;
	}

	public String getUname() {
		return uname;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getLbs_landmark() {
		return lbs_landmark;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDesc() {
		return desc;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public int getIscollect() {
		return iscollect;
	}

	public int getIsclick() {
		return isclick;
	}

	public int getClose_reply() {
		return close_reply;
	}

	public int getLike_count() {
		return like_count;
	}

	public int getPlay_count() {
		return play_count;
	}

	public int getReply_count() {
		return reply_count;
	}

	public ArrayList<Content> getContent() {
		return content;
	}

	public ArrayList<FeedReply> getReplys() {
		return replys;
	}

	/**
	 * The clickable labels and mentions of desc.
	 */
	public List<Clickable> getClickables() {
		return TextLinker.parseClickables(desc);
	}

	/**
	 * FeedAdapter draws the feed by its content type.
	 */
	@Override
	public int getItemType() {
		// The row type is the raw content_type, so 1, 2 and 3 are the view types the list adapter
		// receives.
		return content_type;
	}
}
