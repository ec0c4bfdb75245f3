/*
 * Renders the loaded image once unfiltered and then once per entry of FILTER_NAMES, and hands each
 * result to a listener as a named bitmap. The constructor adds an offscreen-sized GLSurfaceView to
 * the activity's "gpuimage" container, and loadImage starts a background task that drives it. For
 * each filter the task forces the surface to the thumbnail size through the shared volatile
 * pendingSize, waits for a layout pass, then reads pixels on the GL thread. The waits use
 * semaphores, so the background thread blocks until the UI thread and the GL thread have each
 * finished their step. When the task ends, the surface is removed from the container.
 */
package com.prinofen.materialprocessor.graphicslib.integrate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.gpu.GPUFilterEffect;
import com.prinofen.materialprocessor.graphicslib.gpu.GPUImage;
import com.prinofen.materialprocessor.graphicslib.gpu.util.GPUImageFilterTools;

import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

/**
 * Renders a thumbnail of the loaded image with each filter.
 */
public class FilterThumbnailGenerator {
    public interface OnThumbnailReadyListener {
        void onThumbnailReady(String filterName, Bitmap bitmap);
    }

    /**
     * Target size read by PreviewSurfaceView.onMeasure while a render is pending.
     */
    public static class ThumbnailSize {
        int width;
        int height;

        public ThumbnailSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final int THUMB_WIDTH = 288;
    private static final int THUMB_HEIGHT = 288;

    public static final String[] FILTER_NAMES = {
            "Normal", "1977", "Amaro", "Antique", "Brannan", "Brooklyn", "Crayon", "Hefe", "Hudson", "Inkwell",
            "Kevin", "Romance", "Nashville", "Sierra", "Sunrise", "Sunset", "Toaster", "Valencia", "X-Pro II"
    };

    /**
     * Written on the task's background thread and read in onMeasure on the UI thread, hence
     * volatile; non-null only between the start and end of renderBitmap.
     */
    public volatile ThumbnailSize pendingSize = null;

    private GPUImage gpuImage;
    private GLSurfaceView surfaceView;

    private Context context;
    private OnThumbnailReadyListener listener;

    /**
     * The context must be an Activity whose layout has a ViewGroup with id gpuimage, or the cast
     * or addView fails; the surface starts at 288 by 288 pixels.
     */
    public FilterThumbnailGenerator(Context context, OnThumbnailReadyListener listener) {
        this.context = context;
        this.listener = listener;
        surfaceView = new PreviewSurfaceView(context);
        surfaceView.setId(R.id.id_filter_sample_view);

        gpuImage = new GPUImage(context);
        gpuImage.setGLSurfaceView(surfaceView);
        ((ViewGroup) ((Activity) context).findViewById(R.id.gpuimage)).addView(surfaceView,
                new ViewGroup.LayoutParams(THUMB_WIDTH, THUMB_HEIGHT));
    }

    /**
     * The image is set before the task starts so the first capture already shows it.
     */
    public void loadImage(Uri uri) {
        gpuImage.setImage(uri);
        new ThumbnailTask().execute();
    }

    private class PreviewSurfaceView extends GLSurfaceView {
        public PreviewSurfaceView(Context context) {
            super(context);
        }

        public PreviewSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // While a render is pending, the parent's spec is ignored and the view is measured to
            // exactly the requested size, e.g. 288 by 288.
            if (pendingSize != null) {
                int widthSpec = MeasureSpec.makeMeasureSpec(pendingSize.width, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(pendingSize.height, MeasureSpec.EXACTLY);
                super.onMeasure(widthSpec, heightSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    private class ThumbnailTask extends AsyncTask<Void, Void, Void> {

        /**
         * Bound to the looper of the thread that builds the task, which is the thread calling
         * loadImage, so the listener is called there rather than on the background thread.
         */
        private final Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String name = msg.getData().getString("name");
                listener.onThumbnailReady(name, (Bitmap) msg.obj);
            }
        };

        private final int width;
        private final int height;

        public ThumbnailTask(int width, int height) {
            //generate thumbnail with given size
            this.width = width;
            this.height = height;
        }

        public ThumbnailTask() {
            //generate thumbnail with default size
            this(THUMB_WIDTH, THUMB_HEIGHT);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return generateThumbnails();
        }

        /**
         * Runs on the UI thread after every thumbnail message has been sent.
         */
        @Override
        protected void onPostExecute(Void result) {
            removeSurface(result);
        }

        protected Void generateThumbnails() {
            try {
                //filter none
                Bitmap bitmap = width != 0 ? renderBitmap(width, height) : captureBitmap();
                Message msg = Message.obtain();
                msg.obj = bitmap;
                Bundle bundle = new Bundle();
                bundle.putString("name", FILTER_NAMES[0]);
                msg.setData(bundle);
                handler.sendMessage(msg);

                // Each pass swaps the filter on the shared GPUImage and then captures, so captures
                // happen one after another, in the order of FILTER_NAMES.
                for (int i = 1; i < FILTER_NAMES.length; i++) {
                    String filterName = FILTER_NAMES[i];
                    GPUFilterEffect filter = GPUImageFilterTools.createFilter(context,
                            GPUImageFilterTools.getFilterType(filterName));
                    gpuImage.setFilter(filter);

                    Bitmap filterBitmap = width != 0 ? renderBitmap(width, height) : captureBitmap();
                    Message filterMsg = Message.obtain();
                    filterMsg.obj = filterBitmap;
                    Bundle filterBundle = new Bundle();
                    filterBundle.putString("name", filterName);
                    filterMsg.setData(filterBundle);
                    handler.sendMessage(filterMsg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * remove surface
         */
        protected void removeSurface(Void v) {
            super.onPostExecute(v);
            ((ViewGroup) ((Activity) context).findViewById(R.id.gpuimage)).removeView(surfaceView);
        }

        public Bitmap renderBitmap(int width, int height) throws InterruptedException {
            // The method blocks until a layout pass that runs on the UI thread, so calling it
            // there would wait forever.
            if (Looper.myLooper() == Looper.getMainLooper()) { // UI thread
                throw new IllegalStateException("Do not call this method from the UI thread!");
            }
            pendingSize = new ThumbnailSize(width, height);
            final Semaphore layoutDone = new Semaphore(0);
            // Posted so the listener and the relayout happen on the UI thread; the listener is
            // removed on its first call so it releases the semaphore once per render.
            surfaceView.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    layoutDone.release();
                                }
                            });
                    surfaceView.requestLayout();
                }
            });
            // Blocks until onGlobalLayout has run, so the measured size read in captureBitmap is
            // the pending one.
            layoutDone.acquire();
            Bitmap bitmap = captureBitmap();
            pendingSize = null;
            return bitmap;
        }

        /**
         * The size comes from the last measure pass, and the pixel array is filled on the GL
         * thread and read here only after the semaphore is released.
         */
        public Bitmap captureBitmap() throws InterruptedException {
            final Semaphore semaphore = new Semaphore(0);
            final int viewWidth = surfaceView.getMeasuredWidth();
            final int viewHeight = surfaceView.getMeasuredHeight();
            final int pixels[] = new int[viewWidth * viewHeight];

            gpuImage.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    IntBuffer rgb = IntBuffer.allocate(viewWidth * viewHeight);
                    // glReadPixels has to run on the thread owning the GL context, which is why
                    // this work is queued with runOnGLThread.
                    GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgb);
                    int[] rgbData = rgb.array();
                    // flip rows vertically, GL reads from the bottom up
                    for (int i = 0; i < viewHeight; i++) {
                        for (int j = 0; j < viewWidth; j++) {
                            pixels[(viewHeight - i - 1) * viewWidth + j] = rgbData[i * viewWidth + j];
                        }
                    }
                    semaphore.release();
                }
            });
            // Asks the GL thread to draw a frame, and then blocks this thread until the read-back
            // runnable releases the semaphore.
            surfaceView.requestRender();
            semaphore.acquire();
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // The RGBA bytes from glReadPixels are copied as they are into the ARGB_8888 bitmap.
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
            return bitmap;
        }
    }
}
