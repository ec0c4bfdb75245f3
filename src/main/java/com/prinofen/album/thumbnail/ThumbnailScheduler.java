package com.prinofen.album.thumbnail;

import android.os.Handler;

import com.prinofen.album.MediaLoader;
import com.prinofen.album.PhotoItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes video thumbnails off the main thread, one at a time. When one is written, message 1 goes to
 * the handler with the item's position in arg1 and the thumbnail's path in obj.
 */
public class ThumbnailScheduler {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void loadThumbnail(final PhotoItem item, final int position, final Handler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String thumbPath = MediaLoader.saveVideoThumbnail(item.getFilePath());
                if (handler != null) {
                    handler.obtainMessage(1, position, 0, thumbPath).sendToTarget();
                }
            }
        });
    }
}
