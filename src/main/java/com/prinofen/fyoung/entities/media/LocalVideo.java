/*
 * LocalImage subtype for a local video that adds mute, duration and size and exposes them through
 * the LocalMedia getters. The constructor switches mediaType to LOCAL_VIDEO after the parent has
 * set LOCAL_IMAGE. Parceling appends the three extra ints after the parent's fields, and CREATOR
 * reads them back in the same order once the parent constructor has consumed its part.
 */
package com.prinofen.fyoung.entities.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVideo extends LocalImage {

    private int mute;
    private int duration;
    private int size;

    @Override
    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns size, which only the CREATOR assigns in this class.
     */
    @Override
    public int getContentLength() {
        return size;
    }

    public void setUploadParam(int type, String path, String url, String thumbnail, int width, int height) {
    }


    public LocalVideo(String path, int type) {
        super(path, type);
        // Overrides the LOCAL_IMAGE default that the parent applied during construction.
        setMediaType(LOCAL_VIDEO);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, so the extra ints sit at the end of this object's data in
        // the parcel.
        super.writeToParcel(dest, flags);
        dest.writeInt(duration);
        dest.writeInt(size);
        dest.writeInt(mute);
    }

    protected LocalVideo(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalVideo> CREATOR = new Creator<LocalVideo>() {
        @Override
        public LocalVideo createFromParcel(Parcel in) {
            final LocalVideo localVideo = new LocalVideo(in);
            // The parent constructor has already consumed its nine values, so reading resumes at
            // duration; the order duration, size, mute matches writeToParcel.
            localVideo.duration = in.readInt();
            localVideo.size = in.readInt();
            localVideo.mute = in.readInt();
            return localVideo;
        }

        @Override
        public LocalVideo[] newArray(int size) {
            return new LocalVideo[size];
        }
    };
}
