/*
 * Holds one media item's uri, thumbnail uri, type, pixel size and modification time so it can
 * travel between Android components as a Parcelable. Two public constructors fill either the uri
 * and type or the full metadata, while writeToParcel and the Parcel constructor write and read all
 * ten fields in one fixed order. Equality and hashing use type, uri, width, height and modified
 * time only, so records that differ just in thumbnail, video length or display flags compare
 * equal.
 */
package com.prinofen.materialprocessor.graphicslib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述:图片
 */
public class Photo implements Parcelable {
    private String uri;
    private String thumbUri;
    private int type;
    private int fileWidth;
    private int fileHeight;
    private long modified;
    private long videoTime; // 视频长度
    /**
     * The three display flags are set only by the Parcel constructor, so both public constructors
     * leave them false.
     */
    private boolean showCheck;
    private boolean showVideoTime;
    private boolean showFlagIcon;

    /**
     * Size, thumbnail and modified time stay at 0 or null here, so such a Photo equals only one
     * whose fields are also at these defaults.
     */
    public Photo(String uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public Photo(String uri, String thumbUri, int type, int fileWidth, int fileHeight, long modified) {
        this.type = type;
        this.uri = uri;
        this.thumbUri = thumbUri;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
        this.modified = modified;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public long getModified() {
        return modified;
    }

    public int getFileWidth() {
        return fileWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel reads are positional, so this order must match the Parcel constructor exactly, and
     * each boolean is written as one byte, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.thumbUri);
        dest.writeLong(this.videoTime);
        dest.writeInt(this.fileWidth);
        dest.writeInt(this.fileHeight);
        dest.writeLong(this.modified);
        dest.writeByte(this.showCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showVideoTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showFlagIcon ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, and any nonzero byte counts as
     * true.
     */
    public Photo(Parcel in) {
        this.type = in.readInt();
        this.uri = in.readString();
        this.thumbUri = in.readString();
        this.videoTime = in.readLong();
        this.fileWidth = in.readInt();
        this.fileHeight = in.readInt();
        this.modified = in.readLong();
        this.showCheck = in.readByte() != 0;
        this.showVideoTime = in.readByte() != 0;
        this.showFlagIcon = in.readByte() != 0;
    }

    /**
     * Android's Parcelable contract needs this to rebuild single Photos and arrays from a Parcel.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Photo photo = (Photo) o;

        if (type != photo.type) return false;
        if (fileWidth != photo.fileWidth) return false;
        if (fileHeight != photo.fileHeight) return false;
        if (modified != photo.modified) return false;
        // Two null uris count as equal.
        return uri != null ? uri.equals(photo.uri) : photo.uri == null;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal photos always get equal hashes.
        int result = type;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + fileWidth;
        result = 31 * result + fileHeight;
        // Folds the long into an int, so for modified 0x100000002 the shift gives 1, the XOR gives
        // 0x100000003, and the cast keeps 3.
        result = 31 * result + (int) (modified ^ (modified >>> 32));
        return result;
    }

}
