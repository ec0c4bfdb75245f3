package com.prinofen.ugc.viewslib.slidingpanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two children: the main content, and over it a panel that slides up from the bottom. Collapsed,
 * the panel shows its top panelHeight pixels at the bottom and the main content fills the rest;
 * expanded, the panel covers the layout. The panel follows a vertical drag (DRAGGING) and settles
 * EXPANDED or COLLAPSED, whichever the fling or the nearer end names. The slide offset runs from
 * 0 (collapsed) to 1 (expanded). A click on the main content while the panel is not collapsed goes
 * to the fade click listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private final ViewDragHelper dragHelper;
    private View mainView;
    private View slideableView;
    private int panelHeight;
    private int slideRange;
    private float slideOffset;
    private PanelState panelState = PanelState.COLLAPSED;
    private OnClickListener fadeOnClickListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
        // the panel takes the touches on it, so they never reach the main content below
        slideableView.setClickable(true);
        mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelState != PanelState.COLLAPSED && fadeOnClickListener != null) {
                    fadeOnClickListener.onClick(v);
                }
            }
        });
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    /** The part of the panel that shows when it is collapsed. */
    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    /** EXPANDED or COLLAPSED: slides there once laid out, else takes that place at the layout. */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        float target = state == PanelState.EXPANDED ? 1f : 0f;
        if (ViewCompat.isLaidOut(this) && slideableView != null
                && dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), panelTop(target))) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            slideOffset = target;
            setPanelStateInternal(state);
            requestLayout();
        }
    }

    private void setPanelStateInternal(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(slideableView, previous, state);
        }
    }

    /** The panel's top for an offset: the collapsed top less offset times the slide range. */
    private int panelTop(float offset) {
        return getMeasuredHeight() - panelHeight - (int) (offset * slideRange);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mainView == null || slideableView == null) {
            return;
        }
        mainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        int panelLayoutHeight = slideableView.getLayoutParams().height;
        int panelHeightSpec;
        if (panelLayoutHeight == LayoutParams.MATCH_PARENT) {
            panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (panelLayoutHeight == LayoutParams.WRAP_CONTENT) {
            panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            panelHeightSpec = MeasureSpec.makeMeasureSpec(panelLayoutHeight, MeasureSpec.EXACTLY);
        }
        slideableView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), panelHeightSpec);
        slideRange = Math.max(0, slideableView.getMeasuredHeight() - panelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mainView == null || slideableView == null) {
            return;
        }
        mainView.layout(0, 0, mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
        int top = panelTop(slideOffset);
        slideableView.layout(0, top, slideableView.getMeasuredWidth(), top + slideableView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == slideableView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(panelTop(1f), Math.min(top, panelTop(0f)));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = slideRange == 0 ? 0f : (float) (panelTop(0f) - top) / slideRange;
            for (PanelSlideListener listener : panelSlideListeners) {
                listener.onPanelSlide(slideableView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // an upward fling, or a still release past the middle, expands
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(expand ? 1f : 0f));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                setPanelStateInternal(PanelState.DRAGGING);
            } else if (slideOffset >= 1f) {
                setPanelStateInternal(PanelState.EXPANDED);
            } else if (slideOffset <= 0f) {
                setPanelStateInternal(PanelState.COLLAPSED);
            }
        }
    }
}
