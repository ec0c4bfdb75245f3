package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * feed 的一项内容: an image (type 2) or a video (type 4, whose attr holds the video).
 */
public class Content implements Parcelable {

	/** 2 图片, 4 视频 **/
	private int type;
	/** 图片地址, 视频的封面地址 **/
	private String url;
	/** 宽 **/
	private int w;
	/** 高 **/
	private int h;
	/** 视频的属性 **/
	private Attr attr;

	public Content() {
	}

	protected Content(Parcel in) {
		type = in.readInt();
		url = in.readString();
		w = in.readInt();
		h = in.readInt();
		attr = in.readParcelable(Attr.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeInt(w);
		dest.writeInt(h);
		dest.writeParcelable(attr, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Content> CREATOR = new Creator<Content>() {
		@Override
		public Content createFromParcel(Parcel in) {
			return new Content(in);
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public Attr getAttr() {
		return attr;
	}

	/**
	 * The height this content takes when shown at the given width, keeping its w:h ratio.
	 */
	public float getHeightForWidth(int width) {
		return (float) h * width / w;
	}
}
