/*
 * Lets registered interceptors claim the touch stream of a NestedScrollView before its own
 * scrolling sees it. Both the intercept and the touch path ask listeners in registration order,
 * and the first to claim an event becomes the owner of the gesture until an up or cancel. Whenever
 * a listener claims an event, nested scrolling is stopped and NestedScrollView's own handling is
 * skipped; otherwise the event falls through to it.
 */
package com.prinofen.fyoung.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A NestedScrollView whose registered interceptors can take over its touch
 * events.
 */

public class InterruptNestedScrollView extends NestedScrollView {

    /**
     * Returning true from onInterceptTouch claims the gesture; it is asked from both the intercept
     * and the touch path.
     */
    public interface TouchInterceptor {
        boolean onInterceptTouch(InterruptNestedScrollView target,
                MotionEvent event);

        void onTouchForward(InterruptNestedScrollView target, MotionEvent event);

        void onDisallowIntercept(boolean disallowIntercept);
    }

    private final ArrayList<TouchInterceptor> listeners = new ArrayList<>();

    /**
     * Owner of the current gesture; cleared on down, cancel, up, or when that listener is removed.
     */
    private TouchInterceptor activeListener;

    public InterruptNestedScrollView(Context context) {
        this(context, null);
    }

    public InterruptNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(TouchInterceptor listener) {
        listeners.add(listener);
    }

    public void removeListener(TouchInterceptor listener) {
        listeners.remove(listener);
        if (activeListener == listener) {
            activeListener = null;
        }
    }

    private boolean dispatchIntercept(MotionEvent e) {
        final int action = e.getAction();
        // A new gesture or a cancel ends any earlier claim, so a stale owner never receives the
        // next gesture.
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_DOWN) {
            activeListener = null;
        }
        final int size = listeners.size();
        for (int j = 0; j < size; ++j) {
            TouchInterceptor listener = listeners.get(j);
            if (listener.onInterceptTouch(this, e)) {
                // A cancel is still offered to every listener, but none can claim it, so the loop
                // runs on and the method returns false.
                if (action != MotionEvent.ACTION_CANCEL) {
                    activeListener = listener;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean dispatchTouch(MotionEvent e) {
        final int action = e.getAction();
        if (activeListener != null) {
            // An owner only gets moves, ups and cancels; a down drops it and goes on to
            // NestedScrollView.
            if (action != MotionEvent.ACTION_DOWN) {
                activeListener.onTouchForward(this, e);
                if (action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_UP) {
                    activeListener = null;
                }
                return true;
            } else {
                activeListener = null;
            }
        }
        // Downs are offered only in dispatchIntercept; a later event a listener claims here makes
        // it the owner without passing that event to onTouchForward.
        if (action != MotionEvent.ACTION_DOWN) {
            final int size = listeners.size();
            for (int j = 0; j < size; ++j) {
                TouchInterceptor listener = listeners.get(j);
                if (listener.onInterceptTouch(this, e)) {
                    activeListener = listener;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the gesture from children, so later events arrive in onTouchEvent,
        // where dispatchTouch forwards them to the owner.
        if (dispatchIntercept(event)) {
            interruptScroll();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dispatchTouch(event)) {
            interruptScroll();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void stopScrolling() {
        stopNestedScroll();
    }

    private void interruptScroll() {
        stopScrolling();
    }
}
