// Stand-in for uCrop's GestureCropImageView (com.yalantis.ucrop), which no registry serves: the
// image is dragged and pinched under a crop rectangle of the target aspect ratio (centred, as
// large as the view allows) and always covers it; cropAndSaveImage cuts that rectangle out of the
// image and saves it to the output Uri.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GestureCropImageView extends TransformImageView {
    private final RectF cropRect = new RectF();
    private float targetAspectRatio;
    OverlayView overlayView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pinches here scale with no minimum or maximum zoom, and this stub has no rotation or
        // double-tap zoom gestures, unlike uCrop's view, which limits the scale and offers both.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Matrix matrix = new Matrix(currentImageMatrix);
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrixTo(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Matrix matrix = new Matrix(currentImageMatrix);
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrixTo(matrix);
                return true;
            }
        });
    }

    /** Width to height of the crop rectangle; 0 takes the image's own. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        updateCropRect();
    }

    private void updateCropRect() {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float ratio = targetAspectRatio > 0 ? targetAspectRatio
                : bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : 1f;
        float width = getWidth();
        float height = width / ratio;
        if (height > getHeight()) {
            height = getHeight();
            width = height * ratio;
        }
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (overlayView != null) overlayView.setCropRect(cropRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateCropRect();
        super.onLayout(changed, left, top, right, bottom);
    }

    /** A new image fills the crop rectangle, centred. */
    @Override
    protected void onImageLaidOut() {
        updateCropRect();
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrixTo(matrix);
    }

    /** Scales and moves the image the least that makes it cover the crop rectangle. */
    public void setImageToWrapCropBounds() {
        // In this stub the image jumps to its covering position at once, whereas uCrop's
        // setImageToWrapCropBounds animates the move by default.
        if (bitmap == null || cropRect.isEmpty()) return;
        Matrix matrix = new Matrix(currentImageMatrix);
        RectF image = imageRect(matrix);
        float cover = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
        if (cover > 1) {
            matrix.postScale(cover, cover, cropRect.centerX(), cropRect.centerY());
            image = imageRect(matrix);
        }
        float dx = image.left > cropRect.left ? cropRect.left - image.left
                : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float dy = image.top > cropRect.top ? cropRect.top - image.top
                : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrixTo(matrix);
    }

    private RectF imageRect(Matrix matrix) {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        return true;
    }

    /** Saves the part of the image under the crop rectangle to the output Uri, off the main thread. */
    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality, final BitmapCropCallback callback) {
        final Bitmap source = bitmap;
        final Uri output = imageOutputUri;
        if (source == null || output == null || cropRect.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("no image to crop"));
            return;
        }
        setImageToWrapCropBounds();
        Matrix inverse = new Matrix();
        currentImageMatrix.invert(inverse);
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        final int x = Math.max(0, Math.round(area.left));
        final int y = Math.max(0, Math.round(area.top));
        final int width = Math.min(source.getWidth() - x, Math.round(area.width()));
        final int height = Math.min(source.getHeight() - y, Math.round(area.height()));
        final int sample = sampleSize;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                        : getContext().getContentResolver().openOutputStream(output)) {
                    if (out == null) throw new IOException("cannot write " + output);
                    Bitmap cropped = Bitmap.createBitmap(source, x, y, Math.max(1, width), Math.max(1, height));
                    if (!cropped.compress(format, quality, out)) throw new IOException("cannot encode the crop");
                } catch (IOException | RuntimeException e) {
                    failure = e;
                }
                final Throwable error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) callback.onCropFailure(error);
                        else callback.onBitmapCropped(output, width * sample, height * sample, x * sample, y * sample);
                    }
                });
            }
        });
    }
}
