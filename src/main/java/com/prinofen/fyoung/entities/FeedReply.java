/*
 * Holds one latest reply of a feed, the replier's name and text, and parcels both strings in the
 * order they are read back; getClickables passes the pair to TextLinker.
 */
package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinofen.fyoung.util.TextLinker;

import java.util.List;

/**
 * feed 的回复
 */
public class FeedReply implements Parcelable {

	/** 回复人 **/
	private String uname;
	/** 回复内容 **/
	private String content;

	public FeedReply() {
	}

	/**
	 * Reads uname then content, matching writeToParcel; changing the order on only one side would
	 * swap the two strings.
	 */
	protected FeedReply(Parcel in) {
		uname = in.readString();
		content = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uname);
		dest.writeString(content);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FeedReply> CREATOR = new Creator<FeedReply>() {
		@Override
		public FeedReply createFromParcel(Parcel in) {
			return new FeedReply(in);
		}

		@Override
		public FeedReply[] newArray(int size) {
			return new FeedReply[size];
		}
	};

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The clickable name, labels and mentions of the shown text "uname：content".
	 */
	public List<Clickable> getClickables() {
		return TextLinker.parseClickablesWithName(uname, content);
	}
}
