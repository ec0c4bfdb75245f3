package com.prinofen.fyoung;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The device's media store for tests: MediaStore's external images, videos and image thumbnails
 * in an in-memory SQLite database that answers the app's queries (projection, selection, sort
 * order) as the system provider does. Tests put the media they made on disk into it.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the store under the "media" authority of this test's application; the storage it indexes is mounted. */
    public static TestMediaStore install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String media = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, mime_type TEXT, "
                + "width INTEGER, height INTEGER, date_added INTEGER, date_modified INTEGER, "
                + "bucket_id TEXT, bucket_display_name TEXT, mini_thumb_magic INTEGER";
        db.execSQL("CREATE TABLE images (" + media + ")");
        db.execSQL("CREATE TABLE video (" + media + ", duration INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                + "image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.endsWith("/images/media")) return "images";
        if (path.endsWith("/video/media")) return "video";
        if (path.endsWith("/images/thumbnails")) return "thumbnails";
        throw new IllegalArgumentException("not in this media store: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Lists an image file as the media scanner would; modified in seconds, as MediaStore keeps it. */
    public long addImage(File file, String mimeType, int width, int height, long modifiedSeconds) {
        ContentValues values = media(file, mimeType, width, height, modifiedSeconds);
        return ContentUris.parseId(insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }

    public long addVideo(File file, int width, int height, long durationMillis, long modifiedSeconds) {
        ContentValues values = media(file, "video/mp4", width, height, modifiedSeconds);
        values.put("duration", durationMillis);
        return ContentUris.parseId(insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
    }

    private static ContentValues media(File file, String mimeType, int width, int height, long modifiedSeconds) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", file.length());
        values.put("mime_type", mimeType);
        values.put("width", width);
        values.put("height", height);
        values.put("date_added", modifiedSeconds);
        values.put("date_modified", modifiedSeconds);
        values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        return values;
    }

    /** Writes a photo of random pixels (so it stays large once compressed) as a JPEG. */
    public static File writeJpeg(File file, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        Random random = new Random(file.getName().hashCode());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A file that stands for a recorded clip: the store's row carries its size and length. */
    public static File writeVideo(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file;
    }
}
