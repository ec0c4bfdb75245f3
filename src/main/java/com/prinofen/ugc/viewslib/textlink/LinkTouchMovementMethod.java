package com.prinofen.ugc.viewslib.textlink;

import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prinofen.ugc.viewslib.textlink.view.LinkConsumableTextView;

/**
 * The link movement that tells a LinkConsumableTextView whether its touch hit a link, so the view
 * takes only those touches and hands the rest to its row.
 */
public class LinkTouchMovementMethod extends TextLinkMovementMethod {

    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean hit = super.onTouchEvent(widget, buffer, event);
        if (widget instanceof LinkConsumableTextView) {
            ((LinkConsumableTextView) widget).setLinkHit(hit);
        }
        return hit;
    }
}
