package com.prinofen.materialprocessor.graphicslib.gpu.models;

import android.graphics.Bitmap;

/**
 * A filter's name with the picture it gives.
 */
public class NamedBitmap {
    public final String name;
    public final Bitmap bitmap;

    public NamedBitmap(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }
}
