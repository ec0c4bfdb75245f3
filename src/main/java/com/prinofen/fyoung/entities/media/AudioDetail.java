/*
 * Parcelable list item whose only state is an audio id, written to and read from the parcel as a
 * single int.
 */
package com.prinofen.fyoung.entities.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinofen.ugc.viewslib.adapter.ListItem;

public class AudioDetail implements Parcelable, ListItem {

	private int audioid;

	/**
	 * Reads the parcel in the order writeToParcel writes it; both methods must change together.
	 */
	protected AudioDetail(Parcel in) {
		audioid = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(audioid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AudioDetail> CREATOR = new Creator<AudioDetail>() {
		@Override
		public AudioDetail createFromParcel(Parcel in) {
			return new AudioDetail(in);
		}

		@Override
		public AudioDetail[] newArray(int size) {
			return new AudioDetail[size];
		}
	};

	@Override
	public int getItemType() {
		return 0;
	}

	/**
	 * Leaves audioid at 0; the class offers no setter for it.
	 */
	public AudioDetail() {
	}
}
