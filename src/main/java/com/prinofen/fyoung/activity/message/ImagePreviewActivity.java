/*
 * Shows a cached image full screen, growing it out of a thumbnail rectangle passed in the intent
 * and shrinking it back there before closing. onCreate reads the rectangle, fits the image's
 * decoded bounds to the screen and sizes the view to that fit. A posted runnable then computes the
 * scale and offset that make the view cover the rectangle, applies them and starts the enter
 * animation. playExitAnimation reuses those stored ratios and offsets, runs the same five
 * animators in reverse and finishes the activity when they end. A touch, a click on the image or
 * Back all lead to the exit, which runs at most once.
 */
package com.prinofen.fyoung.activity.message;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.util.CommonUtils;
import com.prinofen.fyoung.util.ImageHelper;

import java.io.File;

public class ImagePreviewActivity extends BaseActivity {
     SubsamplingScaleImageView imageView;
     /**
      * Thumbnail bounds from the intent extras, defaulting to 0; they are compared with
      * getLocationOnScreen, so they are treated as screen pixels.
      */
     int left;
     int top;
     int width;
     int height;

     /**
      * Scale and offset that shrink the fitted view onto the thumbnail; set once in the posted
      * runnable, then read by both animations as their start or end values.
      */
     private float scaleXRatio;
     private float scaleYRatio;
     private float translationX;
     private float translationY;

     /**
      * Thumbnail center, e.g. left 100 and width 300 give centerX 250.
      */
     float centerX;
     float centerY;

     private float displayWidth;     //经ScaleX Y渲染后显示的实际宽高
     private float displayHeight;
     Context context;
     /**
      * Set on the first exit call so repeated touches or Back presses don't start a second exit
      * animation.
      */
     private boolean exiting;
     /**
      * Kept so an exit started while the enter animation is still running can cancel it.
      */
     private AnimatorSet enterSet;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only reached for touches no view consumed; every event, down included, calls the exit,
        // and the exiting flag turns all but the first into no-ops.
        playExitAnimation();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        context = this;
        // Missing extras give a null url and a zero-sized rectangle at 0,0.
        String picurl = getIntent().getStringExtra("imgurl");
        left = getIntent().getIntExtra("left", 0);
        top = getIntent().getIntExtra("top", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        // Float division keeps half pixels: left 100 and width 301 give 250.5.
        centerX = left + width / 2.0f;
        centerY = top + height / 2.0f;

        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
        // Without a cached file the view gets no image, no click listener, and displayWidth and
        // displayHeight stay 0, which the posted runnable checks.
        File file = ImageHelper.getCachedFile(picurl);

        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image dimensions into options, without allocating a bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int pWidth = options.outWidth;
            int pHeight = options.outHeight;
            // For a 1000x500 image on a 1080x1920 screen, dw is 1.08 and dh is 3.84.
            float dw = CommonUtils.getScreenWidth(context) * 1.0f / pWidth; //计算图片宽高与屏幕的比例
            float dh = CommonUtils.getScreenHeight(context) * 1.0f / pHeight;

            if (pWidth >= pHeight) {//原图宽高比一般
                int sw = CommonUtils.getScreenWidth(context);
                int sh = CommonUtils.getScreenHeight(context);
                // Filling the width turns the 1000x500 example into 1080x540, well below 1920, so
                // the height fallback is skipped.
                displayWidth = sw;
                displayHeight = pHeight* dw;
                // If filling the width would make the image taller than the screen, fit the height
                // instead so both sides stay on screen.
                if (displayHeight > sh) {
                    displayHeight = sh;
                    displayWidth = pWidth * dh;
                }
            } else { //图片宽高比高
                // Tall images first fill the height: 500x2000 on 1080x1920 gives dh 0.96 and a
                // 480x1920 view; only if that is wider than the screen is the width fitted
                // instead.
                displayHeight = CommonUtils.getScreenHeight(context);
                displayWidth = pWidth * dh;
                if (displayWidth > CommonUtils.getScreenWidth(context)) {
                    displayWidth = CommonUtils.getScreenWidth(context);
                    displayHeight = pHeight * dw;
                }
            }

            // The view is sized to exactly the fitted image so its bounds match the visible
            // picture; the scale ratios divide by these sizes.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = (int) displayWidth;
            lp.height = (int) displayHeight;
            imageView.setLayoutParams(lp);
            Uri uri = Uri.fromFile(file);
            imageView.setImage(ImageSource.uri(uri));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playExitAnimation();
                }
            });
        }

        // Posted so it runs after layout, when the view has its final size and screen position.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // No cached image: skip, leaving the ratios at 0 and avoiding a division by a zero
                // size.
                if (displayWidth <= 0 || displayHeight <= 0) {
                    return;
                }
                int location[] = new int[2];
                // Read before any scale or translation is set, so it gives the untransformed
                // top-left corner of the view.
                imageView.getLocationOnScreen(location);
                // A 216-wide thumbnail and a 1080-wide view give scaleXRatio 0.2; each axis is
                // scaled on its own, so a thumbnail with another aspect ratio stretches the image.
                scaleXRatio = width * 1.0f / displayWidth;
                scaleYRatio = height * 1.0f/ displayHeight;
                float centerLeftX = location[0] + displayWidth / 2;
                float centerLeftY = location[1] + displayHeight / 2;
                // Scaling pivots on the view center by default, so moving that center onto the
                // thumbnail center is enough: a view centered at 540 and a thumbnail centered at
                // 250 give translationX -290.
                translationX = centerX - centerLeftX;
                translationY = centerY - centerLeftY;

                // These values must be applied before playEnterAnimation() so the first frame already
                // matches the thumbnail.
                imageView.setScaleX(scaleXRatio);
                imageView.setScaleY(scaleYRatio);
                imageView.setTranslationX(translationX);
                imageView.setTranslationY(translationY);
                playEnterAnimation();
            }
        });
    }

    //初始背景变黑，位置恢复原来
    private void playEnterAnimation() {
        // The window background becomes black but starts fully transparent; the alpha animator
        // fades it in along with the image.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        getWindow().getDecorView().getBackground().setAlpha(0);
        // Each animator drives one property from its thumbnail value back to identity, offset 0
        // and scale 1.
        ValueAnimator translationXAnimator = ValueAnimator.ofFloat(translationX, 0);
        translationXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setTranslationX(f);
            }
        });
        ValueAnimator translationYAnimator = ValueAnimator.ofFloat(translationY, 0);
        translationYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setTranslationY(f);
            }
        });

        ValueAnimator scaleYAnimator = ValueAnimator.ofFloat(scaleYRatio, 1.0f);
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setScaleY(f);
            }
        });

        ValueAnimator scaleXAnimator = ValueAnimator.ofFloat(scaleXRatio, 1.0f);
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setScaleX(f);
            }
        });

        // Alpha runs over the drawable range 0 to 255.
        ValueAnimator bgAlphaAnimator = ValueAnimator.ofInt(0, 255);
        bgAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int bgAlpha = (int) animation.getAnimatedValue();
                getWindow().getDecorView().getBackground().setAlpha(bgAlpha);
            }
        });

        AnimatorSet set = new AnimatorSet();
        enterSet = set;
        // setDuration on the set applies 300 ms to every child, so all five move in step.
        set.setDuration(300);
        set.playTogether(translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator, bgAlphaAnimator);
        set.start();
    }


    //退出动画：图片缩回原位置、背景淡出，结束后关闭页面
    private void playExitAnimation() {
        if (exiting) {
            return;
        }
        exiting = true;
        if (enterSet != null) {
            // Cancelling stops the enter animators so they don't keep overwriting the properties
            // the exit animators set.
            enterSet.cancel();
        }
        // This mirrors playEnterAnimation() and reuses the stored ratios and offsets, so the image
        // lands back on the thumbnail it came from.
        ValueAnimator translationXAnimator = ValueAnimator.ofFloat(0, translationX);
        translationXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setTranslationX(f);
            }
        });
        ValueAnimator translationYAnimator = ValueAnimator.ofFloat(0, translationY);
        translationYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setTranslationY(f);
            }
        });

        ValueAnimator scaleYAnimator = ValueAnimator.ofFloat(1.0f, scaleYRatio);
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setScaleY(f);
            }
        });

        ValueAnimator scaleXAnimator = ValueAnimator.ofFloat(1.0f, scaleXRatio);
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                imageView.setScaleX(f);
            }
        });

        // Only the X-scale animator finishes the activity; it shares the set's duration, so it
        // ends together with the others.
        scaleXAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                // Called right after finish to suppress the system close transition, since the
                // image has already animated out.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ValueAnimator bgAlphaAnimator = ValueAnimator.ofInt(255, 0);
        bgAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int bgAlpha = (int) animation.getAnimatedValue();
                getWindow().getDecorView().getBackground().setAlpha(bgAlpha);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator, bgAlphaAnimator);
        set.start();
    }

    @Override
    public void onBackPressed() {
        // Back plays the exit animation instead of the default handling; the activity closes when
        // that animation ends.
        playExitAnimation();
    }

}
