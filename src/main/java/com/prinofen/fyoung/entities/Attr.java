/*
 * A parcelable value holding a video's source, its length in seconds and its mute flag, read
 * through getters only; fields get values only when the object is rebuilt from a parcel.
 */
package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频内容的属性
 */
public class Attr implements Parcelable {

	/** 视频地址 **/
	private String v_src;
	/** 视频时长, 秒 **/
	private int v_time;
	/** 是否静音 **/
	private boolean v_mute;

	public Attr() {
	}

	protected Attr(Parcel in) {
		v_src = in.readString();
		v_time = in.readInt();
		// The flag travels as a byte, 1 or 0, as writeToParcel writes it; the fields must be read
		// in the order they were written.
		v_mute = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(v_src);
		dest.writeInt(v_time);
		dest.writeByte((byte) (v_mute ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Attr> CREATOR = new Creator<Attr>() {
		@Override
		public Attr createFromParcel(Parcel in) {
			return new Attr(in);
		}

		@Override
		public Attr[] newArray(int size) {
			return new Attr[size];
		}
	};

	public String getV_src() {
		return v_src;
	}

	public int getV_time() {
		return v_time;
	}

	public boolean getV_mute() {
		return v_mute;
	}
}
