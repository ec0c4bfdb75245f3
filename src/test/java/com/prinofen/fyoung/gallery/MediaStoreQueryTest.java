/*
 * Checks MediaStoreQuery.collectBuckets on a hand-built cursor of three images over two bucket
 * ids. Rows that share a bucket id are gathered into one PhotoBucket, in the order each bucket
 * first appears, and every row also lands in the catch-all bucket passed in.
 */
package com.prinofen.fyoung.gallery;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.prinofen.fyoung.entities.PhotoBucket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void photosOfOneBucketIdGoIntoOneBucket() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
        // The bucket ids are b1, b2, b1, so the third row returns to the first bucket. Expecting
        // two buckets with two and one photos shows rows are grouped by id, not by being next to
        // each other.
        String[] buckets = {"b1", "b2", "b1"};
        for (int i = 0; i < buckets.length; i++) {
            // Each row's DATA column holds the path of a real, empty file in the temporary folder.
            // Every row has width 10 and height 20.
            File file = folder.newFile(i + ".jpg");
            cursor.addRow(new Object[]{buckets[i], i, buckets[i], file.getPath(), 10, 20});
        }
        ArrayList<PhotoBucket> found = new ArrayList<>();
        PhotoBucket all = new PhotoBucket("ALL", "all", "");

        MediaStoreQuery.collectBuckets(cursor, found, all);

        assertEquals(2, found.size());
        assertEquals(2, found.get(0).getPhotos().size());
        assertEquals(1, found.get(1).getPhotos().size());
        assertEquals(3, all.getPhotos().size());
    }
}
