/*
 * Common read-only view of a locally picked media item. NONE_MEDIA, LOCAL_IMAGE and LOCAL_VIDEO
 * are the mediaType codes: LocalImage defaults to LOCAL_IMAGE and LocalVideo sets LOCAL_VIDEO.
 */
package com.prinofen.fyoung.entities.media;

public interface LocalMedia {
    int NONE_MEDIA = 0;
    int LOCAL_IMAGE = 1;
    int LOCAL_VIDEO = 2;
    int getWidth();

    int getHeight();

    int getType();

    int getMediaType();

    int getContentLength();

    String getDescription();

    String getSourcePath();

    String getUrl();

    int getMute();

    int getDuration();
}
