/*
 * Runs ImageScaler.scaleImages over four images: a real photo, a missing file and two photos whose
 * cached copy cannot be written. It checks the Handler messages and the fields the scaler changes
 * on each image. cacheName builds the cache file name the test expects. unwritable puts a
 * directory of that name in the cache beforehand, so writing the copy there fails. Each message is
 * copied with Message.obtain as it arrives, because Android recycles the original once
 * handleMessage returns.
 */
package com.prinofen.fyoung.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.TestMediaStore;
import com.prinofen.fyoung.entities.media.LocalImage;
import com.prinofen.fyoung.util.StorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageScalerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static LocalImage image(File file) {
        LocalImage image = new LocalImage();
        image.setPath(file.getPath());
        return image;
    }

    /** The name of a source file's compressed copy in the image cache. */
    private static String cacheName(File source) {
        // The name is the hex hash of the source's absolute path, an underscore, then the file
        // name. For a source photo.jpg whose path hashes to h, that gives h in hex followed by
        // _photo.jpg.
        return Integer.toHexString(source.getAbsolutePath().hashCode()) + "_" + source.getName();
    }

    /** A photo whose compressed copy cannot be written: the cache holds a folder of its name. */
    private File unwritable(String name) throws Exception {
        File source = new File(tmp.getRoot(), name);
        // The nested child makes the cache entry a non-empty directory in place of the file the
        // scaler would write.
        new File(StorageUtils.getImageCacheDir(), cacheName(source) + "/taken").mkdirs();
        return TestMediaStore.writeJpeg(source, 200, 300);
    }

    /**
     * Each image is compressed into the image cache and reported with its place in the list (a
     * missing file is skipped); images that cannot be compressed all get the default size's
     * display size, however many come.
     */
    @Test
    public void imagesAreCompressedIntoTheCacheAndUncompressibleOnesKeepTheDefaultSize() throws Exception {
        // External storage is marked mounted before any image cache path is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = TestMediaStore.writeJpeg(new File(tmp.getRoot(), "photo.jpg"), 300, 200);
        ArrayList<LocalImage> images = new ArrayList<>();
        images.add(image(photo));
        images.add(image(new File(tmp.getRoot(), "gone.jpg")));
        images.add(image(unwritable("a.jpg")));
        images.add(image(unwritable("b.jpg")));
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };

        new ImageScaler(handler).scaleImages(images);
        // The test polls until the last recorded message is ALL_DONE.
        AppHarness.waitFor(() -> !messages.isEmpty() && messages.get(messages.size() - 1).what == ImageScaler.ScaleMode.ALL_DONE);

        // There are three existing images plus one final message, four in all. arg1 holds the list
        // size, 4, and arg2 the image's one-based place: 1 for the photo and 3 for the first
        // uncompressible one. The missing file at place 2 therefore sends nothing.
        assertEquals(4, messages.size());
        assertEquals(ImageScaler.ScaleMode.IMAGE_DONE, messages.get(0).what);
        assertEquals(4, messages.get(0).arg1);
        assertEquals(1, messages.get(0).arg2);
        assertEquals(3, messages.get(1).arg2);
        LocalImage first = images.get(0);
        // The image keeps its source path in orignPath, while its path now points at the
        // compressed, non-empty copy in the cache.
        assertEquals(photo.getPath(), first.orignPath);
        assertEquals(new File(StorageUtils.getImageCacheDir(), cacheName(photo)).getPath(), first.getPath());
        assertTrue(new File(first.getPath()).length() > 0);
        // The expected display size for the failed images is what computeDisplaySize gives for 768
        // by 1280, the default size the test name refers to.
        int[] defaultDisplay = new ImageScaler(handler).computeDisplaySize(new int[]{768, 1280});
        assertArrayEquals(defaultDisplay, images.get(2).getDisplayParam().displaySize);
        assertArrayEquals(defaultDisplay, images.get(3).getDisplayParam().displaySize);
    }
}
