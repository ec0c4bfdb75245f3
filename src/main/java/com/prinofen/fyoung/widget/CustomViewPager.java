/*
 * Turns a clear rightward swipe on the pager's first page into a story launch on the main feed
 * view instead of a page change. DOWN records the start point, MOVE decides whether the drag
 * qualifies, and UP fires the feed's storyLaunchListener when it did.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.ugc.utilslib.DensityUtils;

public class CustomViewPager extends ViewPager {

    final int minSwipeDistance;
    float downX, downY;
    boolean isHorizontalDrag;//是否横向拖动

    ViewGroup mainFeedView;

    public CustomViewPager(Context context) {
        super(context);
        minSwipeDistance = DensityUtils.dp2px(50);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        minSwipeDistance = DensityUtils.dp2px(50);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainFeedView = (ViewGroup) getRootView().findViewById(R.id.main_feed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isHorizontalDrag = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                float y = ev.getY();
                // Ratio of vertical to horizontal travel: 200px right and 40px down gives 0.2,
                // under the 0.3 limit. No horizontal travel yields NaN or infinity, which never
                // passes.
                float dy = Math.abs((y - downY) / (x - downX));
                if (getCurrentItem() == 0 && x - downX > minSwipeDistance && dy < 0.3f) {
                    // Stays true for the rest of the gesture even if the finger drifts back.
                    isHorizontalDrag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isHorizontalDrag) {
                    if (mainFeedView == null) {
                        mainFeedView = (ViewGroup) getRootView().findViewById(R.id.main_feed);
                    }
                    // Consuming UP keeps the pager from handling the release; if the feed is
                    // missing or of another type the release is processed normally.
                    if (mainFeedView != null && mainFeedView instanceof RightSlideRecyclerView) {
                        ((RightSlideRecyclerView) mainFeedView).storyLaunchListener.onStoryLaunch();
                    } else {
                        return super.onTouchEvent(ev);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
