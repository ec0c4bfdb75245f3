/*
 * Reads images from the device MediaStore and sorts them into per-folder buckets. queryImages
 * returns a cursor with IMAGE_PROJECTION, leaving out hidden folders and small files, newest
 * first. collectBuckets walks that cursor, makes one PhotoBucket per bucket id, and also adds
 * every image, with its rotation and size, to one combined bucket. MIME_SELECTION, getMimeArgs and
 * getFilesUri are for a separate query on the Files table.
 */
package com.prinofen.fyoung.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.prinofen.fyoung.entities.Photo;
import com.prinofen.fyoung.entities.PhotoBucket;
import com.prinofen.ugc.utilslib.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class MediaStoreQuery {

    /**
     * collectBuckets reads every column here except MINI_THUMB_MAGIC, looking each one up by name.
     */
    public static final String[] IMAGE_PROJECTION = {//@formatter:off
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MINI_THUMB_MAGIC,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT };//@formatter:on

    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Bound to the single ? in SELECTION: LIKE '.%' matches any bucket name that starts with a
     * dot.
     */
    public static final String[] EXCLUDE_PATTERNS = { ".%" };

    /**
     * Keeps images whose folder name does not start with a dot and whose size is above 51200 bytes
     * (50 × 1024, so 50 KiB).
     */
    public static final String SELECTION = //@formatter:off
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " not like ? " +
                    " and " +
                    MediaStore.Images.Media.SIZE + " >51200";//@formatter:on
    public static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " desc";

    /**
     * Has four placeholders, filled in order by getMimeArgs: three MIME types and then a minimum
     * date_modified.
     */
    public static String MIME_SELECTION = //@formatter:off
            "mime_type IN (? , ?, ?) and date_modified>= ?";
    //@formatter:on
    public static String SORT_BY_DATE_MODIFIED = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private static final String VOLUME_EXTERNAL = "external";
    private static final int THUMB_SIZE = 600;
    private static final int MAX_SIZE = 3500;
    /**
     * 60 × 1000.
     */
    private static final int ONE_MINUTE_MILLIS = 60000;
    /**
     * 24 × 60 × 60 × 1000.
     */
    public static final int ONE_DAY_MILLIS = 86400000;
    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * Columns for the Files-table query, covering images and videos; MEDIA_TYPE tells the two
     * apart.
     */
    public static String[] VIDEO_PROJECTION = {//@formatter:off
            Files.FileColumns.DATA,
            Files.FileColumns.DATE_MODIFIED,
            Video.VideoColumns.WIDTH,
            Video.VideoColumns.HEIGHT,
            Video.VideoColumns._ID,
            Video.VideoColumns.DURATION,
            Files.FileColumns.MEDIA_TYPE };

    /**
     * Fills photoBuckets with one bucket per distinct bucket id and adds every readable image to
     * photos. Rows are kept in cursor order, so with SORT_ORDER each bucket lists its newest
     * images first.
     */
    public static void collectBuckets(final Cursor cursor, final ArrayList<PhotoBucket> photoBuckets, PhotoBucket photos) {
        // Bucket ids seen so far, so each folder gets exactly one bucket in the list.
        final HashSet<String> set = new HashSet<String>();

        final int columnBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        final int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        final int columnBucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        final int columnData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int columnW = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int columnH = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

        // An empty cursor makes moveToFirst false, and both outputs stay unchanged.
        if (cursor.moveToFirst()) {
            do {
                try {
                    String bucketId = cursor.getString(columnBucketId);
                    long id = cursor.getLong(idx);
                    String bucketName = cursor.getString(columnBucketName);
                    String data = cursor.getString(columnData);

                    // Inside do-while, continue jumps to the moveToNext test, so rows with no path
                    // or a missing file are skipped without ending the loop.
                    if (TextUtils.isEmpty(data))
                        continue;
                    File file = new File(data);
                    if (!file.exists())
                        continue;
                    int w = cursor.getInt(columnW);
                    int h = cursor.getInt(columnH);
                    // Built on every row, but added to the list only the first time its id is
                    // seen; otherwise it is used only as the lookup key.
                    PhotoBucket newBucket = new PhotoBucket(bucketId, bucketName, data);
                    if (set.add(bucketId)) {
                        photoBuckets.add(newBucket);
                    }

                    // Which stored bucket indexOf finds depends on PhotoBucket.equals. If it
                    // returns -1, get throws, and the catch below skips the row.
                    int internalIndex = photoBuckets.indexOf(newBucket);
                    photoBuckets.get(internalIndex).addPhoto(new Photo(id, data, 2));
                    Photo photo = new Photo(id, data, 2);
                    // Reads the EXIF orientation from the file itself; only the combined photos
                    // bucket gets rotation and size.
                    photo.setRotate(BitmapUtils.readExifRotation(data));
                    photo.setW(w);
                    photo.setH(h);
                    photos.addPhoto(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }

    }

    /**
     * Returns whatever cursor the ContentResolver provides; the caller owns it and must close it.
     */
    public static Cursor queryImages(Context activity, Uri uri) {

        return activity.getContentResolver().query(uri, IMAGE_PROJECTION, SELECTION, EXCLUDE_PATTERNS,
                SORT_ORDER);
    }

    /**
     * The MediaStore date_modified column is in seconds since the epoch, so dateTime must use that
     * unit to compare correctly.
     */
    public static String[] getMimeArgs(long dateTime) {
        return new String[] { "image/jpeg", "image/png", "video/mp4", String.valueOf(dateTime) };
    }

    /**
     * Content URI for the Files table on the external volume.
     */
    public static Uri getFilesUri() {
        return Files.getContentUri(VOLUME_EXTERNAL);
    }

}
