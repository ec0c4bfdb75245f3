/*
 * Full-screen viewer for one Photo, built from an inflated layout holding a
 * SubsamplingScaleImageView, a thumbnail, a progress bar, a cancel control and a load-failed view.
 * setPhoto starts a load only while the image view holds no ready image, so a view already showing
 * its picture is not reloaded. recycleImage frees the image, so the next setPhoto loads again. The
 * library's image events decide which of the progress, cancel, image and failure views are
 * visible.
 */
package com.prinofen.album;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.prinofen.fyoung.R;

public class BigPhotoView extends LinearLayout {

    private SubsamplingScaleImageView imageView;
    private ImageView thumbnailView;
    private ProgressBar loadingBar;
    private View loadFailedView;
    private View cancelView;

    public BigPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public BigPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // the single child of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.big_photo_item, this, false);
        imageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);

        thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        loadingBar = (ProgressBar) view.findViewById(R.id.progressBar);
        loadFailedView = view.findViewById(R.id.load_failed);
        cancelView = view.findViewById(R.id.cancel);
        addView(view);

        // The 50 dpi minimum limits how far the library lets the user zoom in, and 500 limits the
        // resolution used for tiles.
        imageView.setMinimumDpi(50);
        imageView.setMinimumTileDpi(500);


    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        imageView.setOnClickListener(l);
        loadingBar.setOnClickListener(l);
        cancelView.setOnClickListener(l);
    }

    /**
     * Loads only when the image view is not yet ready. The position is used only in the log line.
     */
    public void setPhoto(Photo photo, int position) {
        Log.e("TAG", position + " on show isReady: " + imageView.isReady());
        if (!imageView.isReady()) {
            loadPhoto(photo);
        }

    }

    /**
     * Releases the library's image data. After this isReady is false, so the next setPhoto loads
     * again.
     */
    public void recycleImage() {
        imageView.recycle();
    }

    private void loadPhoto(Photo photo) {
        int w = photo.getWidth();
        int h = photo.getHeight();

        ImageViewState state = null;

        // Integer division, so only a ratio of 3:1 or more counts as long. For example 1080×3000
        // gives 2 and is not long, while 1080×3240 gives 3 and is. A zero width or height is
        // never treated as long.
        if (w > 0 && h > 0 && (w / h > 2 || h / w > 2)) {

            int screen = getResources().getDisplayMetrics().widthPixels;

            // This scale makes the image fill the screen width. For example, on a 1080 px screen a
            // 3000×900 image is shown at 0.36 and a 360×1200 one at 3.0.
            float scale = screen * 1.0f / w;

            state = new ImageViewState(scale, new PointF(screen * 1.0f / 2, 0), 0);

        }

        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

            // The image can now be drawn but may still be loading at full detail, so the spinner
            // and cancel control stay up until onImageLoaded.
            @Override
            public void onReady() {
                loadingBar.setVisibility(VISIBLE);
                cancelView.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                loadFailedView.setVisibility(GONE);
            }

            @Override
            public void onImageLoaded() {
                loadingBar.setVisibility(GONE);
                cancelView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                loadFailedView.setVisibility(GONE);
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                showLoadFailed();
            }

            @Override
            public void onImageLoadError(Exception e) {
                showLoadFailed();
            }

            @Override
            public void onTileLoadError(Exception e) {
                showLoadFailed();
            }

            @Override
            public void onPreviewReleased() {
            }

            // Any preview, full-image or tile error hides the image and shows the failure view.
            private void showLoadFailed() {
                loadingBar.setVisibility(GONE);
                cancelView.setVisibility(GONE);
                imageView.setVisibility(GONE);
                loadFailedView.setVisibility(VISIBLE);
            }
        });

        imageView.setImage(ImageSource.uri(photo.getUri()), state);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
