/*
 * Builds the album list for a photo picker. The list starts with a synthetic "ALL" entry, followed
 * by whatever MediaStoreQuery.collectBuckets adds from the image cursor. The ALL entry then takes
 * the cover path of the entry right after it. With a null context, nothing is queried and null is
 * returned.
 */
package com.prinofen.fyoung.photobucket;

import android.content.Context;
import android.database.Cursor;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.PhotoBucket;
import com.prinofen.fyoung.gallery.MediaStoreQuery;

import java.util.ArrayList;
import java.util.List;

public class PhotoBucketLoader {
    public PhotoBucketLoader() {

    }



    /**
     * Returns null only when context is null. Otherwise the list always holds at least the ALL
     * entry at index 0, even when the query returns no cursor.
     */
    public List<PhotoBucket> loadBuckets(Context context) {

        if (null != context) {
            ArrayList<PhotoBucket> buckets = new ArrayList<>();
            // The ALL entry is created with an empty cover path, which stays that way when no
            // other bucket follows it.
            PhotoBucket allAlbum = new PhotoBucket("ALL", context.getString(R.string.album_all), "");
            buckets.add(allAlbum);

            Cursor cursor = MediaStoreQuery.queryImages(context, MediaStoreQuery.IMAGE_URI);
            if (null != cursor) {
                // collectBuckets receives the ALL entry as well as the list. The cursor is closed
                // right after this call, so the buckets must be built within it.
                MediaStoreQuery.collectBuckets(cursor, buckets, allAlbum);
                cursor.close();
            }

            // the "all" album uses the cover of the first real bucket
            if (buckets.size() > 1) {
                allAlbum.setmCovePath(buckets.get(1).getmCovePath());
            }

            return buckets;
        }

        return null;
    }
}
