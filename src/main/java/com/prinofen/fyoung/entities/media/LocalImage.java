/*
 * Describes an image picked from local storage and is the base class of LocalVideo; it implements
 * LocalMedia with zero mute, duration and content length. It moves between components either as a
 * Parcelable or through Java serialization. The (path, type) constructor copies path into
 * orignPath and displayParam.imgPath, while the no-arg constructor leaves path empty and orignPath
 * null. Equality compares path, falls back to orignPath, and holds only between objects of exactly
 * the same class.
 */
package com.prinofen.fyoung.entities.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 本地图片
 *
 *
 */
public class LocalImage implements Parcelable, LocalMedia, Serializable {
    /**
     * image path on disk
     */
    private String path = "";

    /**
     * width of image
     */
    private int width;
    /**
     * height of image
     */
    private int height;

    public static final String TYPE_BTN = "btn";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_URL = "url";

    public static final String IMAGE = "image";
    /**
     * 资源类型
     */
    private int type;

    /**
     * MediaType:
     * 1:图片
     * 2:视频
     */
    private int mediaType = LOCAL_IMAGE;

    /**
     * 显示所需要的参数
     */
    private DisplayParam displayParam = new DisplayParam();

    /**
     * 缩略图地址
     */
    public String thumbnail;
    /**
     * 图像描述
     */
    public String des;

    /**
     * Public field with no setter; getUrl returns it unchanged.
     */
    public String url;
    //上传前的原始图片地址
    public String orignPath;


    public String getUrl() {
        return url;
    }

    /**
     * The LocalMedia source path is the current path, not orignPath.
     */
    @Override
    public String getSourcePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public LocalImage() {

    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * 获取显示所需要的参数
     */
    public DisplayParam getDisplayParam() {
        return displayParam;
    }

    /**
     * 获取图片描述
     */
    public String getDescription() {
        return des;
    }

    /**
     * Paths that differ still match when this object's orignPath is non-null and equals the
     * other's; for example, paths /a.jpg and /b.jpg that share orignPath /o.jpg compare equal. A
     * null path matches only another null path. The getClass check means a LocalImage never equals
     * a LocalVideo, even when both have the same path.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalImage localImage = (LocalImage) o;

        if (path != null) {
            // 路径不同时，仍按原始图片地址判断
            if (!path.equals(localImage.path) && (orignPath == null || !orignPath.equals(localImage.orignPath))) {
                return false;
            }
        } else if (localImage.path != null) {
            return false;
        }

        return true;
    }

    public String getPath() {
        return path;
    }

    /**
     * Hashes only path, and gives 0 for a null path.
     */
    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    /**
     * Seeds orignPath and displayParam.imgPath with the same path, so a later setPath changes path
     * alone and the starting path stays available to equals.
     */
    public LocalImage(String path, int type) {
        this.path = path;
        this.type = type;
        orignPath = path;
        displayParam.imgPath = path;
    }

    /**
     * Images report 0; LocalVideo overrides this and returns its size.
     */
    public int getContentLength() {
        return 0;
    }


    @Override
    public String toString() {
        return "LocalImage{" +
                "path='" + path + '\'' +
                '}';
    }

    /**
     * Images have no sound track, so 0; LocalVideo returns its stored mute value.
     */
    @Override
    public int getMute() {
        return 0;
    }

    /**
     * Images have no length, so 0; LocalVideo returns its stored duration.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * Reads the nine values in exactly the order writeToParcel writes them; LocalVideo depends on
     * this constructor consuming all of them before it reads its own three.
     */
    protected LocalImage(Parcel in) {
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
        orignPath = in.readString();
        thumbnail = in.readString();
        url=in.readString();
        mediaType = in.readInt();
        // Passes this class's loader so the nested DisplayParam is rebuilt through its own
        // CREATOR.
        displayParam = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * des is not written, so it is null after a round trip through a parcel; a new field must be
     * added both here and in the Parcel constructor, at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeString(orignPath);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeInt(mediaType);
        dest.writeParcelable(displayParam, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds instances through the protected Parcel constructor.
     */
    public static final Creator<LocalImage> CREATOR = new Creator<LocalImage>() {
        @Override
        public LocalImage createFromParcel(Parcel in) {
            return new LocalImage(in);
        }

        @Override
        public LocalImage[] newArray(int size) {
            return new LocalImage[size];
        }
    };

    /**
     * Nested parameters for displaying the image; it parcels imgPath and then displaySize, and
     * createFromParcel reads them back in that order into a fresh instance.
     */
    public static class DisplayParam implements Parcelable, Serializable {
        //图片路径
        public String imgPath;
        //显示尺寸
        public int[] displaySize;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgPath);
            dest.writeIntArray(displaySize);
        }

        public static final Creator<DisplayParam> CREATOR = new Creator<DisplayParam>() {
            @Override
            public DisplayParam createFromParcel(Parcel in) {
                final DisplayParam displayParam = new DisplayParam();
                displayParam.imgPath = in.readString();
                // createIntArray returns null when a null array was written, so displaySize can be
                // null after unparceling.
                displayParam.displaySize = in.createIntArray();
                return displayParam;
            }

            @Override
            public DisplayParam[] newArray(int size) {
                return new DisplayParam[size];
            }
        };
    }

}
