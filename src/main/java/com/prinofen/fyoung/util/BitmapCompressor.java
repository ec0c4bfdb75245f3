/*
 * Crops the top-left square of a bitmap, whose side equals the shorter edge, and redraws it into a
 * new RGB_565 bitmap. It then encodes that square as JPEG at quality 10 and returns the bytes,
 * recycling the square and, on request, the source.
 */
package com.prinofen.fyoung.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    public static byte[] compressToJpeg(Bitmap bmp, boolean recycleSource) {
        int width;
        int height;
        // For a 300x500 source the side is 300, so the bottom 200 rows are dropped. A square
        // source takes the else branch with the same result.
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(bmp, src, dst, null);
        if (recycleSource) {
            // The source is recycled only after drawBitmap has copied its pixels, so callers must
            // not use it afterwards when recycleSource is true.
            bmp.recycle();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);

        bitmap.recycle();
        byte[] byteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            // ByteArrayOutputStream的close不会真正抛出异常
        }

        return byteArray;
    }
}
