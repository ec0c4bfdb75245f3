/*
 * Swipe-to-reveal row: a FrameLayout whose back child sits past the right edge and whose
 * FrontLayout child a ViewDragHelper drags left to uncover it. Whichever child moves, the other is
 * offset by the same dx, and the front's left edge alone decides the status. Touches reach the
 * helper through onInterceptTouchEvent and onTouchEvent; on release, open or close starts a settle
 * that computeScroll advances, and status changes go to an OnSlideListener.
 */
package com.prinofen.ugc.viewslib.customview.slideanddelete;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlideDeleteLayout extends FrameLayout {



    /**
     * Close means the front sits at left 0, Open means it sits at left -backWidth, and Slide
     * covers anything between; see computeStatus.
     */
    public static enum Status {
        Close, Open, Slide
    }

    private Status status = Status.Close;

    private ViewDragHelper dragHelper;
    private View backView;
    private View frontView;

    private float downX;
    private float downY;

    private int width;
    private int height;
    private int backWidth;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * When false, tryCaptureView refuses every child so no drag starts, but open and close still
     * animate when called directly.
     */
    private boolean slideEnabled = true;

    public boolean getSlideEnabled(){
        return slideEnabled;
    }

    public void setSlide(boolean slideEnabled){
        this.slideEnabled = slideEnabled;
    }

    public SlideDeleteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());

    }

    public SlideDeleteLayout(Context context) {
        this(context, null);
    }

    public SlideDeleteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Status getStatus() {
        return status;
    }

    private OnSlideListener listener;

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with touch slop 8, a move 20 px right and 3 px down passes the test, so
        // ancestors such as a scrolling list are asked not to intercept the rest of the gesture.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() - downX;
                float moveY = event.getRawY() - downY;
                if (moveX > dragHelper.getTouchSlop() && moveY < dragHelper.getTouchSlop()){
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0f;
                downY = 0f;
                break;
        }


       // Every event goes to the helper, and true is always returned so the gesture keeps arriving
       // here; a helper exception is printed and the event still counts as consumed.
       try {
           dragHelper.processTouchEvent(event);
       } catch (Exception e) {
           e.printStackTrace();
       }
       return true;
    }

    /**
     * A callback fires only when the status actually changes; moves within Slide report nothing,
     * and entering Slide reports whether it left Close or Open.
     */
    private void updateStatus() {
        Status preStatus = status;
        status = computeStatus();
        if (preStatus != status && listener != null) {
            if (status == Status.Open) {
                listener.onOpen(this);
            } else if (status == Status.Close) {
                listener.onClose(this);
            } else if (status == Status.Slide) {
                if (preStatus == Status.Close) {
                    listener.onSlideFromClose(this);
                } else if (preStatus == Status.Open) {
                    listener.onSlideFromOpen(this);
                }
            }
        }
    }

    /**
     * With backWidth 120, left 0 gives Close, -120 gives Open and -50 gives Slide; exact equality
     * is needed, and the clamping in DragCallback is what lets the ends be hit.
     */
    private Status computeStatus() {
        int left = frontView.getLeft();
        if (left == 0) {
            return Status.Close;
        } else if (left == -backWidth) {
            return Status.Open;
        } else {
            return Status.Slide;
        }
    }

    /**
     * smoothSlideViewTo only starts the motion; the posted invalidate gets computeScroll called,
     * which carries the settle on to the end.
     */
    public void close() {
        if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(SlideDeleteLayout.this);
        }
    }

    public void open() {
        if (dragHelper.smoothSlideViewTo(frontView, -backWidth, 0)) {
            ViewCompat.postInvalidateOnAnimation(SlideDeleteLayout.this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(SlideDeleteLayout.this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获得宽高以及移动边界
        backWidth = backView.getMeasuredWidth();
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly two children are required: index 0 becomes the back view, and index 1 must be a
        // FrontLayout so it can be told its owner.
        if (getChildCount() != 2) {
            throw new IllegalStateException("At least 2 views in SwipeLayout");
        }
        backView = getChildAt(0);
        frontView = getChildAt(1);
        if(! (frontView instanceof FrontLayout)){
            throw new IllegalArgumentException("Front view must be an instanceof FrontLayout");
        }
        ((FrontLayout)frontView).setSlideDeleteLayout(this);

    }

    /**
     * After the default pass, both children are repositioned to the closed arrangement: with width
     * 400 and backWidth 120, the front spans 0..400 and the back spans 400..520.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren(false);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if(slideEnabled) {
                return child == frontView || child == backView;
            }else {
                return false;
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return backWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With width 400 and backWidth 120, the front is held to -120..0 and the back to
            // 280..400, so the two stay side by side without a gap.
            if (child == frontView) {
                if (left < -backWidth){
                    left = -backWidth;
                } else if (left > 0){
                    left = 0;
                }
            } else if (child == backView) {
                if (left < width - backWidth){
                    left = width - backWidth;
                } else if (left > width){
                    left = width;
                }
            }
            return left;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // 关联两个view的位置信息
            if (changedView == frontView) {
                backView.offsetLeftAndRight(dx);
            } else if (changedView == backView) {
                frontView.offsetLeftAndRight(dx);
            }
            // 基于view的位置导致的移动状态变化
            updateStatus();
            // 请求重绘
            invalidate();
        }

        /**
         * With backWidth 120 and no velocity, a front at -70 is past the halfway point of -60 and
         * opens, while one at -50 closes; any leftward velocity opens and any rightward velocity
         * closes.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (xvel == 0 && frontView.getLeft() < -backWidth*0.5f) {
                open();
            } else if (xvel < 0) {
                open();
            } else {
                close();
            }
        }
    }

    public interface OnSlideListener {
        public void onClose(SlideDeleteLayout slide);

        public void onOpen(SlideDeleteLayout slide);

        public void onSlideFromClose(SlideDeleteLayout slide);

        public void onSlideFromOpen(SlideDeleteLayout slide);
    }

    private void layoutChildren(boolean close) {
        Rect frontRect = getChildRect(close);
        frontView.layout(frontRect.left, frontRect.top, frontRect.right, frontRect.bottom);
        backView.layout(width, 0, width+backWidth, height);
    }

    private Rect getChildRect(boolean close) {
        int offset = 0;
        if(close){
            offset = -backWidth;
        }
        return new Rect(offset, 0, width+offset, height + 0);
    }

}
