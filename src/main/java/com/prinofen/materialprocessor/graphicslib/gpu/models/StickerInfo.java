/*
 * Names a sticker image in the app's assets and decodes it on demand, through the application
 * context held by AppContextHolder.
 */
package com.prinofen.materialprocessor.graphicslib.gpu.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prinofen.ugc.utilslib.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sticker by its file name in the app's assets.
 */
public class StickerInfo {
    private final String fileName;

    public StickerInfo(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Opens and decodes the asset again on every call and closes the stream afterwards; gives null
     * when the asset cannot be opened or read, and BitmapFactory gives null for bytes it cannot
     * decode.
     */
    public Bitmap getStickerBitmap() {
        try (InputStream in = AppContextHolder.getContext().getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
