/*
 * Detects a mostly horizontal rightward drag over the list and reports it when the finger lifts.
 * onInterceptTouchEvent records the down point and flags a slide once a move goes more than
 * threshold pixels right with a shallow slope; from then on it claims the gesture. onTouchEvent
 * then fires StoryLaunchListener on the ACTION_UP that follows.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.ugc.utilslib.LogUtils;

public class RightSlideRecyclerView extends RecyclerView {

    /**
     * 50 dp converted to pixels once per instance.
     */
    final int threshold = DensityUtils.dpToPx(50.0F);
    float downX, downY;
    /**
     * Set during interception and read in onTouchEvent; it is reset only on ACTION_DOWN.
     */
    boolean slideDetected = false;

    public RightSlideRecyclerView(Context context) {
        super(context);
    }

    public RightSlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RightSlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.logInfoFormat("xpp", "I see up action");
        }

        switch (e.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {
                slideDetected = false;
                downX = e.getX();
                downY = e.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                float nowX = e.getX();
                float nowY = e.getY();
                //斜率绝对值
                float k = Math.abs((nowY - downY) / (nowX - downX));
                // Example: a move 200 px right and 40 px down gives k = 0.2, so it counts once 200
                // exceeds threshold. Leftward moves never count, and a zero horizontal distance
                // gives a non-finite k that the first test already rejects.
                if (nowX - downX > threshold && k < 0.3f) {
                    slideDetected = true;
                }
                break;
            }
        }

        if (slideDetected) {
            return true;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (slideDetected && storyLaunchListener != null) {
                    storyLaunchListener.onStoryLaunch();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    StoryLaunchListener storyLaunchListener;

    public interface StoryLaunchListener {
        void onStoryLaunch();
    }

    public void setOnStoryLaunchListener(StoryLaunchListener listener) {
        this.storyLaunchListener = listener;
    }
}
