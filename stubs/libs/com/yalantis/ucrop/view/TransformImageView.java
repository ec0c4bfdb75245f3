// Stand-in for uCrop's TransformImageView (com.yalantis.ucrop), which no registry serves: an
// ImageView that loads an image from a Uri off the main thread and moves and scales it with a
// matrix, telling a TransformImageListener. This stand-in does not rotate, so onRotate is not called.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransformImageView extends ImageView {
    /**
     * This is a fixed cap of 2048 px per side, whereas uCrop's view works out its maximum bitmap
     * size from the device.
     */
    private static final int MAX_BITMAP_SIZE = 2048;
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentImageMatrix = new Matrix();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected TransformImageListener transformImageListener;
    protected Bitmap bitmap;
    /** The loaded bitmap is the source image shrunk by this factor. */
    protected int sampleSize = 1;
    protected Uri imageOutputUri;
    protected boolean bitmapLaidOut;
    private int loadGeneration;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /** Loads imageUri; a crop is saved to outputUri. */
    public void setImageUri(final Uri imageUri, Uri outputUri) {
        // This method declares no checked exception, unlike uCrop's setImageUri, which declares
        // throws Exception; here a failure reaches the listener only through onLoadFailure.
        imageOutputUri = outputUri;
        final int generation = ++loadGeneration;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                int sample = 1;
                Exception failure = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    decode(imageUri, options);
                    while (options.outWidth / sample > MAX_BITMAP_SIZE || options.outHeight / sample > MAX_BITMAP_SIZE) {
                        sample *= 2;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    // EXIF orientation is not applied to the decoded bitmap here, whereas uCrop's
                    // loader reads it and turns the image upright.
                    loaded = decode(imageUri, options);
                    if (loaded == null) failure = new IOException("cannot decode " + imageUri);
                } catch (IOException | RuntimeException e) {
                    failure = e;
                }
                final Bitmap result = loaded;
                final int resultSample = sample;
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) return;
                        if (error != null) {
                            if (transformImageListener != null) transformImageListener.onLoadFailure(error);
                            return;
                        }
                        bitmap = result;
                        sampleSize = resultSample;
                        bitmapLaidOut = false;
                        setImageBitmap(result);
                        layoutImageIfNeeded();
                        if (transformImageListener != null) transformImageListener.onLoadComplete();
                    }
                });
            }
        });
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("cannot open " + uri);
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** false: the next image (or layout) is placed anew. */
    public void setBitmapLaidOut(boolean bitmapLaidOut) {
        this.bitmapLaidOut = bitmapLaidOut;
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        currentImageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    protected void setImageMatrixTo(Matrix matrix) {
        boolean scaled = getCurrentScale() != scaleOf(matrix);
        currentImageMatrix.set(matrix);
        setImageMatrix(currentImageMatrix);
        if (scaled && transformImageListener != null) transformImageListener.onScale(getCurrentScale());
    }

    private static float scaleOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutImageIfNeeded();
    }

    private void layoutImageIfNeeded() {
        if (bitmap != null && !bitmapLaidOut && getWidth() > 0 && getHeight() > 0) {
            bitmapLaidOut = true;
            onImageLaidOut();
        }
    }

    /** Places a new image in the view. */
    protected void onImageLaidOut() {
        Matrix fit = new Matrix();
        fit.setRectToRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrixTo(fit);
    }
}
