/*
 * Draws an image over a filled circular backdrop with a shadow and can spin the whole view
 * endlessly. From API 21 the backdrop is a plain oval raised by elevation. Below that, a custom
 * oval paints a radial gradient ring, the paint gets a shadow layer, and the view pads and grows
 * by the shadow radius on every side. The animator is dropped on detach and rebuilt on attach.
 */
package com.prinofen.fyoung.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 阴影效果的图片
 */
public class ShadowImageView extends ShuImageView {

    /**
     * Sizes here are in dp and are scaled by screen density in initShadow; the color ints are
     * passed to the paints as they are.
     */
    private static final int elevationDp = 16;
    private static final int shadowColor = 503316480;
    private static final int gradientColor = 1023410176;
    private static final int fillColor = -12820616;
    private static final float shadowRadiusDp = 24.0f;
    private static final float shadowOffsetY = 1.75f;
    private static final float shadowOffsetX = 0.0f;

    private int shadowRadius;
    //旋转动画
    private ObjectAnimator rotationAnimator;
    //当前动画暂停时间
    private long pausedPlayTime;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initShadow();
    }

    private void initShadow() {

        ShapeDrawable drawable;
        // Example at density 2: offsetY = 3 px, offsetX = 0 and shadowRadius = 48 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        int offsetX = (int) (shadowOffsetX * density);
        int offsetY = (int) (shadowOffsetY * density);
        //阴影半径
        shadowRadius = (int) (shadowRadiusDp * density);

        if (supportsElevation()) {
            drawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, elevationDp * density);
        } else {
            // In this pre-21 path the custom shape paints the gradient ring, a software layer lets
            // the paint's shadow layer render, and equal padding keeps the image inside the ring.
            ShadowOvalShape shadowOvalShape = new ShadowOvalShape(shadowRadius);

            drawable = new ShapeDrawable(shadowOvalShape);

            // 开启模糊
            ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, drawable.getPaint());

            //对背景的处理，设置shadowColor
            drawable.getPaint().setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }

        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setColor(fillColor);
        setBackground(drawable);

        //创建旋转动画
        createRotationAnimator();
    }

    private void createRotationAnimator() {
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0F, 360F);
        rotationAnimator.setDuration(9200L);

        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    private boolean supportsElevation() {

        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Below API 21 the measured size grows by the ring on both sides, on top of what the
        // superclass measured; at density 2 that adds 96 px each way.
        if (!supportsElevation()) {
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }

    public void startRotation() {
        rotationAnimator.cancel();
        rotationAnimator.start();
    }

    public void resetRotation() {
        pausedPlayTime = 0;
        rotationAnimator.cancel();
    }

    /**
     * Saves how far into the current turn the animator is before cancelling, so resumeRotation can
     * continue from there; resetRotation clears this to 0.
     */
    public void pauseRotation() {
        pausedPlayTime = rotationAnimator.getCurrentPlayTime();
        rotationAnimator.cancel();
    }

    /**
     * The seek must come after start(), because start begins the turn again from 0 degrees;
     * seeking then moves it back to the saved angle.
     */
    public void resumeRotation() {
        rotationAnimator.start();
        rotationAnimator.setCurrentPlayTime(pausedPlayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (rotationAnimator == null) {
            createRotationAnimator();
        }
    }

    /**
     * The animator targets this view, so it is cancelled and released here and recreated in
     * onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    private class ShadowOvalShape extends OvalShape {

        private RadialGradient gradient;
        private Paint paint = new Paint();

        ShadowOvalShape(int shadowRadius) {
            ShadowImageView.this.shadowRadius = shadowRadius;
            updateGradient((int) rect().width());
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            // Rebuilds the gradient centered on the shape's new width, because the bounds known at
            // construction are not the final size.
            updateGradient((int) width);
        }

        /**
         * Example: a 300 px wide view with shadowRadius 48 draws the gradient circle at radius 150
         * and the fill circle, using the drawable's paint with fillColor, at radius 102, both
         * centered on the view.
         */
        @Override
        public void draw(Canvas canvas, Paint paint) {

            int viewWidth = ShadowImageView.this.getWidth();
            int viewHeight = ShadowImageView.this.getHeight();

            //绘制阴影
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, this.paint);
            //绘制底层
            canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                    (viewWidth / 2 - ShadowImageView.this.shadowRadius), paint);
        }


        private void updateGradient(int size) {

            float l = size / 2;
            gradient = new RadialGradient(l, l,
                    shadowRadius, new int[]{
                    gradientColor, 0x0000}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }
}
