/*
 * Scans the Android media store for recent media and reports the result to a Handler. run makes an
 * image pass, then a video pass, then a sort, then posts a message. Images must be JPEG or PNG,
 * modified in the last 24 hours, and at least 500 pixels on each side. Videos must be MP4,
 * modified in the same window, and between 3.5 and 60 seconds long. Every kept item becomes a
 * Photo in one shared list, sorted newest first. The list is posted as the obj of an MSG_SCAN_DONE
 * message, but only if the handler is still reachable through the weak reference.
 */
package com.prinofen.fyoung.photoscan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prinofen.album.MediaLoader;
import com.prinofen.album.Photo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 扫描
 */
public class MediaScanner extends MediaLoader{

    /**
     * A weak reference does not keep the handler alive. If the handler has been collected by the
     * end of run, the results are dropped without a message.
     */
    private WeakReference<Handler> handlerRef;


    /**
     * Source of the content resolver used by every query in run.
     */
    private Context context;
    /**
     * Chooses the passes in run: 1 runs both, 2 runs only images and 3 runs only videos, per the
     * guards around each loop.
     */
    private int mediaType;

    /**
     * mediaType is set to 1 here and nowhere else, so both the image pass and the video pass run.
     */
    public MediaScanner(Context context, Handler handler) {
        super();
        this.context = context;
        this.mediaType = 1;
        this.handlerRef = new WeakReference<>(handler);
    }


    /**
     * The what-code of the single message run posts, with the sorted list as its obj.
     */
    public static final int MSG_SCAN_DONE = 1000;
    public static final int MSG_VIDEO_SCAN_DONE = 1001;
    /**
     * One day in milliseconds, used to work out the modification cutoff.
     */
    final int oneDayMillis = 86400000;
    /**
     * One minute in milliseconds, the upper bound on video duration in the video query.
     */
    final int oneMinuteMillis = 60000;

    @Override
    public void run() {

        // DATE_MODIFIED is stored in seconds, so the cutoff is converted from milliseconds. For
        // example, a current time of 1,700,000,000,000 ms gives (1,700,000,000,000 − 86,400,000) /
        // 1000 = 1,699,913,600 seconds.
        long time = (System.currentTimeMillis() - oneDayMillis) / 1000;
        ArrayList<Photo> photos = new ArrayList<Photo>();

        // The five selection arguments fill the placeholders in order: the two MIME types, the
        // cutoff, then the 500 minimums for width and height. Rows come back newest first.
        Cursor cursor = context
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_MODIFIED,
                                MediaStore.Images.ImageColumns.WIDTH,
                                MediaStore.Images.ImageColumns.HEIGHT,
                                MediaStore.Images.ImageColumns._ID
                        },
                        MediaStore.Files.FileColumns.MIME_TYPE + " IN (?" + " , ?" + ")"
                                + " and "
                                + MediaStore.Images.Media.DATE_MODIFIED + ">= ?"
                                + " and ("
                                + MediaStore.Images.ImageColumns.WIDTH + " >= ?"
                                + " and "
                                + MediaStore.Images.ImageColumns.HEIGHT + " >= ?"
                                + ")",
                        new String[]{"image/jpeg",
                                "image/png",
                                time + "",
                                500 + "",
                                500 + ""
                        },
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (cursor != null) {

            // The image loop runs for mediaType 1 or 2. The cursor is closed at the end of this
            // block, inside the guard.
            if (mediaType == 1 || mediaType == 2) {
                int pathInt;
                int dateModifiedInt;
                int widthInt;
                int heightInt;
                int idInt;

                // Column indices are looked up on every row. getColumnIndexOrThrow throws if a
                // projected column is absent.
                while (cursor.moveToNext()) {
                    pathInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    dateModifiedInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                    widthInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
                    heightInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
                    idInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

                    String photoPath = cursor.getString(pathInt);
                    // The SQL already limits MIME types, but the path is also checked, so a file
                    // whose name ends in .gif or that sits under a .thumbnails path is skipped.
                    if (photoPath.toLowerCase().endsWith(".gif")) {
                        continue;
                    }
                    if (photoPath.toLowerCase().contains(".thumbnails")) {
                        continue;
                    }
                    final File photoFile = new File(photoPath);
                    // The media store can list files that are deleted or empty. A row is kept only
                    // if its file exists on disk with a non-zero length.
                    if (!photoFile.exists() || photoFile.length() <= 0) {
                        continue;
                    }

                    long modified = cursor.getLong(dateModifiedInt);
                    int width = cursor.getInt(widthInt);
                    int height = cursor.getInt(heightInt);
                    int id = cursor.getInt(idInt);
                    // Looks up a thumbnail by image id. The id is a cursor int joined straight
                    // into the selection, so no arguments are bound.
                    Cursor thumbCursor = context
                            .getContentResolver()
                            .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Thumbnails.DATA,
                                                 MediaStore.Images.ImageColumns.WIDTH,
                                                 MediaStore.Images.ImageColumns.HEIGHT,
                                                 MediaStore.Images.Thumbnails.KIND,
                                                },
                                    MediaStore.Images.Thumbnails.IMAGE_ID + " = " + id
                                    , null, null);
                    // Falls back to the full image path when there is no thumbnail cursor, no row,
                    // or an empty DATA value in column 0. Only the first thumbnail row is used.
                    String thumb = photoPath;
                    if (thumbCursor != null) {
                        if (thumbCursor.moveToFirst()) {
                            thumb = thumbCursor.getString(0);
                            if (TextUtils.isEmpty(thumb)) {
                                thumb = photoPath;
                            }
                        }
                        thumbCursor.close();
                    }
                    // fall back to decoding the bounds when the media store has no size
                    if (width == 0 || height == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(photoPath, options);
                        width = options.outWidth;
                        height = options.outHeight;
                    }
                    Photo photo = new Photo(id
                            , photoPath
                            , "file://" + thumb
                            , 1
                            , width
                            , height
                            , modified);
                    photos.add(photo);
                }
                cursor.close();
            }
        }

        // The video query reuses the image cursor variable. The arguments bind the MIME type, the
        // same cutoff, then 60000 and 3500 for the duration range. Because DURATION is in
        // milliseconds, a 30,000 ms clip passes, while 2,000 ms and 90,000 ms clips are filtered
        // out.
        cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Images.ImageColumns._ID,
                },
                MediaStore.Files.FileColumns.MIME_TYPE + "=? and "
                     + MediaStore.Video.Media.DATE_MODIFIED + ">= ? "
                     + "and ("
                     + MediaStore.Video.Media.DURATION + " <= ? and "
                     + MediaStore.Video.Media.DURATION + " >= ?)",
                new String[] {"video/mp4", time + "", oneMinuteMillis + "", 3500 + "" },
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");

        if (cursor != null) {
            // The video loop runs for mediaType 1 or 3.
            if (mediaType == 1 || mediaType == 3) {
                int idInt = 0;
                int pathInt = 0;
                int dateModifiedInt = 0;
                int widthInt = 0;
                int heightInt = 0;
                int durationInt = 0;

                while (cursor.moveToNext()) {
                    pathInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    dateModifiedInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                    widthInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
                    heightInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
                    durationInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    idInt = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

                    // Unlike the image pass, there is no .gif or .thumbnails path check here. Only
                    // the existence and size check applies.
                    String photoPath = cursor.getString(pathInt);

                    final File photoFile = new File(photoPath);
                    if (!photoFile.exists() || photoFile.length() <= 0) {
                        continue;
                    }

                    long modified = cursor.getLong(dateModifiedInt);
                    int width = cursor.getInt(widthInt);
                    int height = cursor.getInt(heightInt);
                    // The duration is read as an int and widened to long, then stored on the Photo
                    // with setVideoTime.
                    long duration = cursor.getInt(durationInt);
                    int id = cursor.getInt(idInt);

               String VideothumbPath = "";

                    // The retriever is used only to read the rotation. If setDataSource or
                    // extractMetadata throws a RuntimeException, the video is skipped. The finally
                    // block still releases the retriever on that continue, and any exception from
                    // release is swallowed.
                    MediaMetadataRetriever mmr = new  MediaMetadataRetriever();
                    String orientation;
                    try {
                        mmr.setDataSource(photoPath);
                        orientation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    } catch (RuntimeException e) {
                        continue;
                    } finally {
                        try {
                            mmr.release();
                        } catch (Exception ignored) {
                        }
                    }
                    // Stays 0 when the metadata has no rotation, so the stored size is then used
                    // unchanged.
                    int rotation = 0;
                    if (!TextUtils.isEmpty(orientation)) {
                        rotation = Integer.valueOf(orientation);
                    }
                    // 判断显示的方向
                    if (rotation % 180 != 0) {
                        // A 90 or 270 degree rotation swaps the sides. For example, a 1920×1080
                        // clip with rotation 90 is recorded as 1080×1920, so the width and height
                        // match how the clip is displayed.
                        int swap = width;
                        width = height;
                        height = swap;
                    }
                    // The width and height here are already adjusted for rotation.
                    Photo photo = new Photo(id
                            , photoPath
                            , VideothumbPath
                            , 2
                            , width
                            , height
                            , modified);
                    photo.setVideoTime(duration);
                    photos.add(photo);
                }
                cursor.close();
            }
        }

        // newest first
        Collections.sort(photos, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                final Photo photo1 = (Photo)lhs;
                final Photo photo2 = (Photo)rhs;

                return compareByModified(photo1, photo2);
            }

            // Subtracting the first item from the second puts larger timestamps first. For
            // example, comparing modified 100 with modified 200 gives 200 − 100 = 100, which is
            // positive, so the 100 item sorts after the 200 item. Collections.sort is stable, so
            // equal timestamps keep their scan order, with images before videos.
            public int compareByModified(Photo photo1, Photo photo2) {
                return (int)(photo2.getModified() - photo1.getModified());
            }
        });
        // The handler is read only once, after all scanning. If it has been collected by then, the
        // finished list is discarded.
        final Handler handler = handlerRef.get();
        if (null != handler) {
            // The whole list becomes the message obj under MSG_SCAN_DONE. That includes both
            // images and videos, and the message is sent even when the list is empty.
            final Message msg = handler.obtainMessage(MSG_SCAN_DONE, photos);
            handler.sendMessage(msg);
        }

    }

}
