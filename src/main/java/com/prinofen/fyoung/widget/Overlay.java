package com.prinofen.fyoung.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

/**
 * View drawn over a camera preview. It takes every preview frame (CameraPreview hands it to the
 * camera as preview callback) and draws only inside the clip rect the preview lays out.
 */
public class Overlay extends View implements Camera.PreviewCallback {

    private final Rect clipRect = new Rect();

    public Overlay(Context context) {
        super(context);
    }

    public void setClipRect(int left, int top, int right, int bottom) {
        clipRect.set(left, top, right, bottom);
        invalidate();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!clipRect.isEmpty()) {
            canvas.clipRect(clipRect);
        }
        super.onDraw(canvas);
    }
}
