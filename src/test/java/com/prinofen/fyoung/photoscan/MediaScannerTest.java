/*
 * Fills a TestMediaStore with images and videos and runs MediaScanner on the test thread. It
 * collects the list the scanner posts in an MSG_SCAN_DONE message to a handler on the main looper.
 * One photo and one clip must be kept, while every other entry fails a single condition: size,
 * age, a .thumbnails path, a deleted file, or a duration out of range. The result is newest first,
 * so the clip dated 50 seconds ago comes before the photo dated 100 seconds ago.
 */
package com.prinofen.fyoung.photoscan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.prinofen.album.Photo;
import com.prinofen.fyoung.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The scan of the last day's photos and clips. */
@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {

    @Test
    public void theLastDaysLargePhotosAndShortClipsComeNewestFirst() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        // Dates are in seconds. With 86400 seconds in a day, now - 2 * 86400 is two days ago.
        long now = System.currentTimeMillis() / 1000;
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File photo = TestMediaStore.writeJpeg(new File(dcim, "photo.jpg"), 600, 500);
        long photoId = store.addImage(photo, "image/jpeg", 600, 500, now - 100);
        File thumb = TestMediaStore.writeJpeg(new File(dcim, ".thumbnails/photo.jpg"), 60, 50);
        ContentValues thumbRow = new ContentValues();
        thumbRow.put(MediaStore.Images.Thumbnails.DATA, thumb.getPath());
        thumbRow.put(MediaStore.Images.Thumbnails.IMAGE_ID, photoId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbRow);
        // left out: too small, two days old, a thumbnail, a deleted file
        store.addImage(TestMediaStore.writeJpeg(new File(dcim, "small.jpg"), 400, 400), "image/jpeg", 400, 400, now);
        store.addImage(TestMediaStore.writeJpeg(new File(dcim, "old.jpg"), 600, 600), "image/jpeg", 600, 600, now - 2 * 86400);
        store.addImage(TestMediaStore.writeJpeg(new File(dcim, ".thumbnails/big.jpg"), 600, 600), "image/jpeg", 600, 600, now);
        File gone = TestMediaStore.writeJpeg(new File(dcim, "gone.jpg"), 600, 600);
        store.addImage(gone, "image/jpeg", 600, 600, now);
        // The row stays in the store after its file is deleted, so only a check on the file itself
        // can leave it out.
        gone.delete();

        File clip = TestMediaStore.writeVideo(new File(dcim, "clip.mp4"));
        // 10000 ms lies between the 3.5 s and one-minute limits named above.
        store.addVideo(clip, 1920, 1080, 10000, now - 50);
        // The clip is given a rotation of 90. The expected result swaps its 1920 by 1080 to width
        // 1080 and height 1920.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // left out: longer than a minute, shorter than 3.5 s
        store.addVideo(TestMediaStore.writeVideo(new File(dcim, "long.mp4")), 1920, 1080, 120000, now);
        store.addVideo(TestMediaStore.writeVideo(new File(dcim, "short.mp4")), 1920, 1080, 2000, now);

        final List<Photo> found = new ArrayList<>();
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(MediaScanner.MSG_SCAN_DONE, msg.what);
                found.addAll((ArrayList<Photo>) msg.obj);
            }
        };
        // run() is called directly, and the main looper is then idled so the posted result message
        // reaches the handler.
        new MediaScanner(RuntimeEnvironment.getApplication(), handler).run();
        shadowOf(getMainLooper()).idle();

        assertEquals(2, found.size());
        Photo first = found.get(0);
        assertEquals(clip.getPath(), first.getFilePath());
        // Type 2 marks a video and type 1 a photo in the results.
        assertEquals(2, first.getType());
        assertEquals(10000, first.getVideoTime());
        assertEquals(1080, first.getWidth());
        assertEquals(1920, first.getHeight());
        Photo second = found.get(1);
        assertEquals(photo.getPath(), second.getFilePath());
        assertEquals(1, second.getType());
        assertEquals("file://" + thumb.getPath(), second.getThumbUri());
    }
}
