package com.prinofen.ugc.viewslib.textlink.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A text view that consumes a touch only when it hits a link (see LinkTouchMovementMethod);
 * other touches go on to its parent.
 */
public class LinkConsumableTextView extends AppCompatTextView {

    private boolean linkHit;

    public LinkConsumableTextView(Context context) {
        super(context);
    }

    public LinkConsumableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkConsumableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        return linkHit || (handled && hasOnClickListeners());
    }
}
