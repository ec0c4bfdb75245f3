package com.prinofen.ugc.utilslib;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCompressUtils {

    private static final int JPEG_QUALITY = 80;

    /**
     * Decodes srcPath within BitmapUtils.maxWidth x maxHeight, turned upright by its EXIF
     * orientation, and writes it to outPath as JPEG. Returns the written {width, height}, or null
     * when the image cannot be decoded or saved.
     */
    public static int[] compressImage(Context context, String srcPath, String outPath) {
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(srcPath, true);
        if (bitmap == null) {
            return null;
        }
        int[] size = new int[]{bitmap.getWidth(), bitmap.getHeight()};
        // saveJpeg recycles the bitmap once it is written.
        return BitmapUtils.saveJpeg(bitmap, JPEG_QUALITY, outPath) ? size : null;
    }
}
