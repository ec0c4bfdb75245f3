/*
 * Compresses a batch of LocalImage files into the image cache on a background executor and reports
 * progress to a Handler. For each source file that exists, the image is compressed and given a
 * display size from computeDisplaySize. Its path is then switched to the compressed copy, and an
 * IMAGE_DONE message carrying the image is posted. One ALL_DONE follows the loop, or one FAILED
 * replaces it if anything throws. The LocalImage objects are changed in place from the worker
 * thread.
 */
package com.prinofen.fyoung.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.entities.media.LocalImage;
import com.prinofen.fyoung.util.StorageUtils;
import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.ugc.utilslib.ImageCompressUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageScaler {

    private Handler handler;
    /**
     * Width and height assumed when compression returns no size.
     */
    private static final int[] defaultSize = new int[] { 768, 1280, };

    public ImageScaler(Handler handler) {
        this.handler = handler;
    }

    public void scaleImages(final ArrayList<LocalImage> images) {

        // Runs off the calling thread; every result comes back only as Handler messages.
        ShuApplication.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {

                    // The size is read once, so the list must not change length while this runs.
                    int length = images.size();

                    for (int i = 0; i < length; i++) {

                        LocalImage li = images.get(i);
                        File file = new File(li.getPath());

                        // Missing files are skipped with no message, so IMAGE_DONE count can be
                        // below length while ALL_DONE still arrives.
                        if (file.exists()) {
                            // Keeps the source path before setPath replaces it with the compressed
                            // copy.
                            li.orignPath = li.getPath();
                            File ff = new File(StorageUtils.getImageCacheDir());
                            // The output name is prefixed with a hash of the source path, so two
                            // inputs with the same name from different folders get separate files.
                            File outFile = new File(ff, Integer.toHexString(
                                    file.getAbsolutePath().hashCode()) + "_" + file.getName());

                            String outPath = outFile.getAbsolutePath();
                            int[] size = ImageCompressUtils
                                    .compressImage(ShuApplication.getInstance(),file.getAbsolutePath(),
                                            outPath);
                            if (size == null) {
                                // a copy: computeDisplaySize overwrites the array it is given
                                size = defaultSize.clone();
                            }

                            int[] displaySize = computeDisplaySize(size);

                            li.getDisplayParam().displaySize = displaySize;

                            if (!TextUtils.isEmpty(outPath)) {
                                li.setPath(outPath);

                                // arg1 is the batch length and arg2 the 1-based position, so 3 of
                                // 5 arrives as (5, 3).
                                Message msg = handler.obtainMessage(ScaleMode.IMAGE_DONE, length,
                                        i + 1);
                                Bundle data = new Bundle();
                                data.putParcelable("image", li);

                                msg.setData(data);

                                handler.sendMessage(msg);
                            }
                        }
                    }

                } catch (Exception e) {
                    // The first exception stops the whole batch. Images already processed keep
                    // their new paths, and ALL_DONE is not sent.
                    e.printStackTrace();
                    handler.sendEmptyMessage(ScaleMode.FAILED);
                    return;
                }

                handler.sendEmptyMessage(ScaleMode.ALL_DONE);
            }
        });

    }

    /**
     * Scales the width to the usable screen width and the height to keep the aspect ratio, writing
     * into and returning the same array. Example: with a 768 by 1280 input, a usable width of 1040
     * and pad 0, the ratio is 0.6 and h becomes 1040 / 0.6 = 1733. A very tall image would be
     * capped at 4096.
     */
    public int[] computeDisplaySize(int[] size) {

        // Halves with integer division before converting dp to px, so an odd value like 769
        // becomes 384.
        size[0] = DensityUtils.dp2px((float) (size[0] / 2));
        size[1] = DensityUtils.dp2px((float) (size[1] / 2));

        int maxWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(20.0f);
        // Both sides went through the same dp2px, so this ratio stays close to the source ratio
        // apart from rounding.
        float ratio = size[0] * 1.0f / size[1];
        int pad = DensityUtils.dp2px(0.0f) * 2;
        int w = maxWidth - pad;
        // The pad is subtracted from the width and added back to the height.
        int h = ((int) (w / ratio)) + pad;

        if (h > 4096)
            h = 4096;

        // The returned width is always maxWidth, whatever the source width was.
        size[0] = maxWidth;
        size[1] = h;

        return size;
    }

    // Handler message codes: 0 one image done, 1 failed, 2 all done
    public static class ScaleMode {
        public static final int IMAGE_DONE = 0;
        public static final int FAILED = 1;
        public static final int ALL_DONE = 2;
    }
}
