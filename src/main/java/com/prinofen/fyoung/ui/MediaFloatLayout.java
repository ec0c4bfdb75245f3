/*
 * Base for floating media views whose DraggableView calls all go to a ReparentableView delegate
 * built over a MutableContextWrapper. Subclasses supply a content layout, which is inflated into
 * the frame during construction. When attached to a window, the view finds the enclosing
 * RecyclerView or, failing that, an InterruptNestedScrollView and hooks a ScaleAndDragTouchHelper
 * into its touch stream; detaching from the window unhooks it and drops the helper.
 */
package com.prinofen.fyoung.ui;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prinofen.fyoung.widget.drag.DraggableView;
import com.prinofen.fyoung.widget.drag.ReparentableView;
import com.prinofen.fyoung.widget.drag.ScaleAndDragTouchHelper;
import com.prinofen.ugc.utilslib.AppContextHolder;

public abstract class MediaFloatLayout extends FrameLayout
        implements DraggableView {

    private ScaleAndDragTouchHelper touchHelper;
    private InterruptNestedScrollView.TouchInterceptor scrollListener;
    private DraggableView delegate;

    public MediaFloatLayout(@NonNull Context context) {
        this(context, null);
    }

    public MediaFloatLayout(@NonNull Context context,
            @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public MediaFloatLayout(@NonNull Context context, @Nullable AttributeSet attr,
            int defStyleAttr) {
        // The context is wrapped before the superclass sees it, so getContext returns this
        // MutableContextWrapper, which is what makes the cast on the next line valid.
        super(new MutableContextWrapper(context), attr, defStyleAttr);
        delegate = new ReparentableView((MutableContextWrapper) getContext(),
                this);
        // Runs inside the base constructor, before subclass fields are initialised, so
        // getContentLayoutResId must not rely on subclass state; subclasses look up their views
        // only after super returns.
        inflate(getContext(), getContentLayoutResId(), this);
    }

    @LayoutRes
    public abstract int getContentLayoutResId();

    protected <V> V findChildView(@IdRes int resId) {
        // Unchecked cast: a wrong expected type fails with ClassCastException where the caller
        // assigns the result.
        return (V) findViewById(resId);
    }

    @Override
    public View getView() {
        return delegate.getView();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        setClickListener(l);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        delegate.setClickListener(listener);
    }

    @Override
    public void attachTo(ViewGroup group, int targetId, int duration,
            boolean mute) {
        delegate.attachTo(group, targetId, duration, mute);
    }

    @Override
    public boolean restore() {
        return delegate.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a second attach from registering a second helper.
        if (touchHelper == null) {
            // A RecyclerView ancestor takes precedence; the scroll view is only searched when none
            // is found.
            RecyclerView recyclerView = ScaleAndDragTouchHelper
                    .findRecyclerView((ViewGroup) getParent());
            if (recyclerView != null) {
                touchHelper = new ScaleAndDragTouchHelper(recyclerView, this,
                        isWindowNotFullscreen());
                recyclerView.addOnItemTouchListener(touchHelper);
            } else {
                final InterruptNestedScrollView scrollView = ScaleAndDragTouchHelper
                        .findScrollView((ViewGroup) getParent());
                if (scrollView != null) {
                    touchHelper = new ScaleAndDragTouchHelper(scrollView, this,
                            isWindowNotFullscreen());
                    // Adapts the helper to the scroll view's interceptor callbacks, passing null
                    // where the RecyclerView argument is expected. The adapter keeps its own
                    // reference to the helper, so clearing touchHelper on detach does not affect
                    // it; only removeListener stops it.
                    scrollListener = new InterruptNestedScrollView.TouchInterceptor() {
                        private ScaleAndDragTouchHelper helper = touchHelper;

                        @Override
                        public boolean onInterceptTouch(
                                InterruptNestedScrollView target,
                                MotionEvent event) {
                            if (helper == null) {
                                helper = new ScaleAndDragTouchHelper(
                                        scrollView,
                                        MediaFloatLayout.this,
                                        isWindowNotFullscreen());
                            }
                            return helper.onInterceptTouchEvent(null, event);
                        }

                        @Override
                        public void onTouchForward(
                                InterruptNestedScrollView target,
                                MotionEvent event) {
                            if (helper != null) {
                                helper.onTouchEvent(null, event);
                            }
                        }

                        @Override
                        public void onDisallowIntercept(
                                boolean disallowIntercept) {
                            if (helper != null) {
                                helper.onRequestDisallowInterceptTouchEvent(
                                        disallowIntercept);
                            }
                        }
                    };
                    scrollView.addListener(scrollListener);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal searches again from the current parent, so it only unhooks correctly if the same
        // container is found as at attach time.
        if (touchHelper != null) {
            RecyclerView recyclerView = ScaleAndDragTouchHelper
                    .findRecyclerView((ViewGroup) getParent());
            if (recyclerView != null) {
                recyclerView.removeOnItemTouchListener(touchHelper);
                touchHelper = null;
            } else {
                final InterruptNestedScrollView scrollView = ScaleAndDragTouchHelper
                        .findScrollView((ViewGroup) getParent());
                if (scrollView != null) {
                    scrollView.removeListener(scrollListener);
                }
                // touchHelper is cleared whenever it was set, so the next attach builds and
                // registers a fresh helper.
                touchHelper = null;
            }
        }
    }

    private boolean isWindowNotFullscreen() {
        Activity activity = AppContextHolder.findActivity(getContext());
        if (activity != null) {
            // True unless the hosting activity's window carries FLAG_FULLSCREEN; when no activity
            // can be found from the context, the window counts as not fullscreen.
            return (activity.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        }
        return true;
    }
}
