/*
 * Local photo or video entry that travels between screens as a Parcelable and is compared by
 * value. writeToParcel and the Parcel constructor handle the same eleven fields in the same order:
 * type, the deprecated uri string, thumbnail, file path, video length, width, height, modification
 * time and the three display flags. The id is not included, so a copy made from a parcel has id 0.
 * equals and hashCode use only type, path, size and modification time, so a parcelled copy still
 * matches the loaded item when a list removes it by value.
 */
package com.prinofen.album;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements  PhotoItem{

    private int id;
    private String filePath;
    /**
     * Media kind. The album screen treats 1 as a photo, 2 as a video and -1 as the camera tile.
     */
    private int type;
    private String thumbUri;
    /**
     * Display flags, set together by setVisibility and carried through parcels.
     */
    private boolean showCheck;

    private boolean showFlagIcon;


    private boolean showVideoTime;

    private long videoTime;

    private int fileWidth;
    private int fileHeight;

    public Photo() {
    }

    /**
     * id is kept in memory only and is not written to a parcel.
     */
    public Photo(int id, String filePath, String thumbUri, int type, int fileWidth, int fileHeight, long modified) {
        this.id = id;
        this.filePath = filePath;
        this.type = type;
        this.thumbUri = thumbUri;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
        this.modified = modified;
    }

    /**
     * Same as the full constructor with id 0.
     */
    public Photo(String filePath, String thumbUri, int type, int fileWidth, int fileHeight, long modified) {
        this(0, filePath, thumbUri, type, fileWidth, fileHeight, modified);
    }

    public Photo(String filePath, int type) {
        this.type = type;
    }

    /**
     * Sets the three display flags in one call. None of them affect equals.
     */
    public void setVisibility(boolean showCheck, boolean showVideoTime, boolean showFlagIcon) {
        this.showCheck = showCheck;
        this.showVideoTime = showVideoTime;
        this.showFlagIcon = showFlagIcon;
    }

    /**
     * Written to and read from parcels but not used by getUri, which builds its address from
     * filePath. It stays an empty string unless a parcel sets it.
     */
    @Deprecated
    private String uri = "";

    /**
     * Must read in exactly the order writeToParcel writes, or every later field is misread.
     * Booleans travel as one byte each, with nonzero meaning true.
     */
    protected Photo(Parcel in) {
        type = in.readInt();
        uri = in.readString();
        thumbUri = in.readString();
        filePath = in.readString();

        videoTime = in.readLong();

        fileWidth = in.readInt();
        fileHeight = in.readInt();
        modified = in.readLong();


        showCheck = in.readByte() != 0;
        showVideoTime = in.readByte() != 0;

        showFlagIcon = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getVideoTime() {
        return videoTime;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setImagePath(String filePath){
        this.filePath = filePath;
    }

    @Override
    public String getUri() {
        return "file://" + filePath;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    @Override
    public String getThumbUri() {
        return thumbUri;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    @Override
    public boolean showCheck() {
        return showCheck;
    }

    @Override
    public boolean showVideoTime() {
        return showVideoTime;
    }

    @Override
    public boolean showFlagIcon() {
        return showFlagIcon;
    }

    @Override
    public int getWidth() {
        return fileWidth;
    }

    @Override
    public int getHeight() {
        return fileHeight;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private long modified;

    /**
     * Creator the platform uses to rebuild a Photo from a parcel, such as one carried in an intent
     * extra.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor.
        dest.writeInt(type);
        dest.writeString(uri);
        dest.writeString(thumbUri);
        dest.writeString(filePath);
        dest.writeLong(videoTime);
        dest.writeInt(fileWidth);
        dest.writeInt(fileHeight);

        dest.writeLong(modified);
        dest.writeByte((byte) (showCheck ? 1 : 0));
        dest.writeByte((byte) (showVideoTime ? 1 : 0));
        dest.writeByte((byte) (showFlagIcon ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores id, thumbnail, video length, the uri field and the display flags. Two
        // records of the same file with the same size and modification time are therefore equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Photo photo = (Photo) o;

        if (type != photo.type) return false;
        if (fileWidth != photo.fileWidth) return false;
        if (fileHeight != photo.fileHeight) return false;
        if (modified != photo.modified) return false;
        return filePath != null ? filePath.equals(photo.filePath) : photo.filePath == null;

    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal photos hash alike. The long is folded by
        // XOR-ing its high and low halves.
        int result = type;
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + fileWidth;
        result = 31 * result + fileHeight;
        result = 31 * result + (int) (modified ^ (modified >>> 32));
        return result;
    }

    @Override
    public String getNetUri() {
        return null;
    }
}
