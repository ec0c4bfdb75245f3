/*
 * Pull-to-refresh header that shows a loading image and spins it while a refresh runs. The frame
 * calls its PtrUIHandler hooks in turn. Prepare loads the animation once and attaches it, begin
 * starts it, complete clears it, and reset restores the idle image; position changes are ignored.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrIndicator;
import com.prinofen.fyoung.commonbase.ptr.PtrUIHandler;

public class ShuuuuRefreshHeader extends FrameLayout implements PtrUIHandler {

    ImageView refreshImage;
    private View rootView;
    Animation loadingAnimation;

    public ShuuuuRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ShuuuuRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShuuuuRefreshHeader(Context context) {
        this(context, null);
    }

    public void initView(Context context) {
        // Inflating with this view as the root attaches the layout, so rootView is this header
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_head_pull_refresh_layout, this);
        refreshImage = (ImageView) rootView.findViewById(R.id.image);
        refreshImage.setImageResource(R.drawable.loading_new);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        refreshImage.setImageResource(R.drawable.loading_new);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Created once and reused across refreshes; RESTART and the linear interpolator set here
        // override whatever the animation resource declares.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
            loadingAnimation.setRepeatMode(Animation.RESTART);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        refreshImage.setAnimation(loadingAnimation);

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Started through post, so it runs on a later pass of the UI thread's queue rather than
        // inside the frame's callback.
        refreshImage.post(new Runnable() {
            @Override
            public void run() {
                refreshImage.startAnimation(loadingAnimation);
            }
        });

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // If no refresh was ever prepared, there is no animation to clear.
        if (loadingAnimation == null) return;
        refreshImage.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

}
