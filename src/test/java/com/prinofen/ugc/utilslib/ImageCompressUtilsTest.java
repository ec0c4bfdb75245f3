/*
 * Writes a 300 x 200 JPEG tagged with an EXIF 90-degree rotation, compresses it through
 * ImageCompressUtils, and checks that both the returned size and the written file are 200 x 300,
 * so the rotation ends up in the pixels rather than only in the tag.
 */
package com.prinofen.ugc.utilslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The photos of a new post are compressed upright before they are sized and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ImageCompressUtilsTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compressedCopyIsUprightAndItsSizeReturned() throws Exception {
        File src = tmp.newFile("src.jpg");
        // The bitmap is left blank; only its 300 x 200 size and the EXIF tag matter.
        BitmapUtils.saveJpeg(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 90, src.getPath());
        ExifInterface exif = new ExifInterface(src.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the JPEG in place with the rotation tag.
        exif.saveAttributes();

        File out = new File(tmp.getRoot(), "out.jpg");
        int[] size = ImageCompressUtils.compressImage(RuntimeEnvironment.getApplication(), src.getPath(), out.getPath());
        // The returned array is width then height after rotation: 300 x 200 turned a quarter
        // becomes 200 x 300.
        assertArrayEquals(new int[]{200, 300}, size);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decoding reads just the header, and BitmapFactory ignores EXIF, so 200 x 300
        // here means the pixels themselves were rotated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), o);
        assertEquals(200, o.outWidth);
        assertEquals(300, o.outHeight);
    }
}
