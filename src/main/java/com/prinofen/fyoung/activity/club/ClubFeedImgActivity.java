/*
 * Shows one image in a ShuImageView with zoom-in and zoom-out buttons. The first click on either
 * button snapshots the drawable then shown into a cached Bitmap. Every later click redraws that
 * same original at the cumulative scale held in scaleX and scaleY and puts the result on screen.
 * Scaling always starts from the untouched cached original, so repeated zooms do not compound
 * resampling loss.
 */
package com.prinofen.fyoung.activity.club;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization;
import com.prinofen.fyoung.widget.ShuImageView;

public class ClubFeedImgActivity extends BaseActivity {

    private ShuImageView bigImage;

    private ZoomControls zoomControls;

    private LinearLayout layout;

    private int initialIndex = 0;

    private Bitmap bitmap;

    /**
     * Cumulative zoom factors applied to the cached original; both always change together, so the
     * aspect ratio is kept.
     */
    private float scaleX = 1, scaleY = 1;

    // 得到屏幕宽度和高度
    private int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clubfeedimg);

        layout = (LinearLayout) this.findViewById(R.id.layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        bigImage = (ShuImageView) this.findViewById(R.id.club_big_img);

        zoomControls = (ZoomControls) this.findViewById(R.id.zoomcontrol);
        zoomControls.setIsZoomInEnabled(true);
        zoomControls.setIsZoomOutEnabled(true);

        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is drawn yet, so the click is ignored and the scale is left unchanged.
                if (!takeShownBitmap()) {
                    return;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // Each zoom in multiplies by 1.25; for example, two clicks give 1.5625, turning a
                // 400 px wide original into 625 px.
                scaleX *= 1.25;
                scaleY *= 1.25;

                // 图片拉伸
                Matrix matrix = new Matrix();
                Bitmap bitmap2;
                matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
                bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                        true);
                bigImage.setImageBitmap(bitmap2);

            }
        });

        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!takeShownBitmap()) {
                    return;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // 0.8 is the inverse of 1.25, so one zoom out undoes one zoom in and returns the
                // factor to 1.0, up to float rounding.
                scaleX *= 0.8;
                scaleY *= 0.8;

                // 图片拉伸
                Matrix matrix = new Matrix();
                Bitmap bitmap2;
                matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
                bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                        true);
                bigImage.setImageBitmap(bitmap2);
            }
        });

    }

    /**
     * Takes the bitmap from the shown drawable the first time a zoom needs it. False while
     * nothing is shown yet.
     */
    private boolean takeShownBitmap() {
        // The cache is filled once. Afterwards the view shows scaled copies, but zooming keeps
        // reading the first snapshot.
        if (bitmap == null) {
            Drawable drawable = bigImage.getDrawable();
            if (drawable == null) {
                return false;
            }
            bitmap = drawableToBitmap(drawable);
        }
        return true;
    }

    /**
     * Renders any drawable at its intrinsic size onto a new bitmap. Drawables reporting an opaque
     * pixel format get the 16-bit RGB_565 config without alpha; all others get ARGB_8888 so
     * transparency survives.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void finish() {
        // Closes without a transition animation, unlike the other club screens, which use the
        // default one.
        super.finishWithTransition(BaseInitialization.TransitionType.NONE);

    }
}
