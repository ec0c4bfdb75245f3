/*
 * Intercepts the back key before the input method sees it, hides the soft keyboard and tells a
 * registered listener that back was pressed. The press is tracked from its first DOWN so the
 * action fires only on a matching, uncancelled UP.
 */
package com.prinofen.fyoung.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hides the input method.
     */
    protected void hideSoftInput() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the keyboard handles the key, so back is caught even while the keyboard is
        // open rather than only closing it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // Only the first DOWN starts tracking; auto-repeated DOWNs and untracked UPs fall
                // through to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                        && state.isTracking(event)) {
                    // setOnEventPreImeListener must have been called before a tracked back
                    // release, since the listener is invoked directly here.
                    hideSoftInput();
                    eventPreImeListener.onBackKeyPressed();
                    // back 键消费了，不再传递
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private OnEventPreImeListener eventPreImeListener;

    public void setOnEventPreImeListener(OnEventPreImeListener listener) {
        eventPreImeListener = listener;
    }

    public interface OnEventPreImeListener {
        void onBackKeyPressed();
    }

}
