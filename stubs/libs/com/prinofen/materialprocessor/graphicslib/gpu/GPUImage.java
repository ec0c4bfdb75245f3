/*
 * Stands in for the kit's OpenGL image renderer: it holds the picture and the filter, runs the
 * "GL thread" tasks at once on the caller's thread and hands back the picture unfiltered.
 */
package com.prinofen.materialprocessor.graphicslib.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage {

    private final Context context;
    private GLSurfaceView surfaceView;
    private GPUFilterEffect filter = new GPUFilterEffect();
    private Bitmap image;

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        this.surfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                filter.init();
            }

            // The surface size is dropped here, where the real renderer sets its viewport and
            // passes the new output size to the filter.
            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                filter.onDraw();
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setImage(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            image = null;
        }
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUFilterEffect filter) {
        this.filter = filter;
        filter.init();
    }

    public void runOnGLThread(Runnable runnable) {
        // This drains the filter's queued tasks before running the task; the real renderer only
        // queues the task for its next frame.
        filter.onDraw();
        runnable.run();
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        filter.init();
        filter.onDraw();
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
