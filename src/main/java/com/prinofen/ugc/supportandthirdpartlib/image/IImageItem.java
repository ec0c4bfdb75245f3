/*
 * Declares a Parcelable contract for a media entry: its id, thumbnail, local and network
 * locations, pixel size and video duration, three flags saying which overlays to show, a setter
 * for the image path, and three integer type constants.
 */
package com.prinofen.ugc.supportandthirdpartlib.image;

import android.os.Parcelable;

public interface IImageItem extends Parcelable {
  public static final int TYPE_BTN = -1;
  public static final int TYPE_IMAGE_THUMBNAIL = 1;
  public static final int TYPE_VIDEO_THUMBNAIL = 2;
  
  public int getId();
  
  /**
   * 本地路径或者网络路径
   */
  public String getThumbUri();
  
  /**
   * 本地路径
   */
  public String getFilePath();
  
  /**
   * 网络url
   */
  public String getNetUri();
  
  public String getUri();
  
  public int getType();
  
  public int getWidth();

  public int getHeight();
  /**
   * 视频时长
   */
  public long getVideoTime();

  public boolean showFlagIcon();
  /**
   * 显示选中标志
   */
  public boolean showCheck();
  /**
   * 视频时间
   */
  public boolean showVideoTime();
  
  
  public void setImagePath(String mCurrentPhotoPath);
  
  
}
