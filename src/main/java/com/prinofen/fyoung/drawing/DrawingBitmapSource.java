/*
 * Supplies a Bitmap on request through one getter.
 */
package com.prinofen.fyoung.drawing;

import android.graphics.Bitmap;

public interface DrawingBitmapSource {
    public Bitmap getDrawingBitmap();
}
