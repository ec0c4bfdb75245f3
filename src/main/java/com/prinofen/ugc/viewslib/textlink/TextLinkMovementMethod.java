/*
 * A movement method shared through a lazily created instance. onTouchEvent asks findLink for the
 * ClickableSpan under the touch, selects the link's text on down and clicks it on up. For a touch
 * that misses every link it returns false, so the TextView's own handling runs instead.
 */
package com.prinofen.ugc.viewslib.textlink;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks the link under a touch; a touch beside the links is left to the view (its own click
 * listener), and the text never scrolls.
 */
public class TextLinkMovementMethod extends LinkMovementMethod {

    private static TextLinkMovementMethod instance;

    /**
     * Creation is unsynchronized; every caller gets the same instance once it exists.
     */
    public static TextLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new TextLinkMovementMethod();
        }
        return instance;
    }

    /** The link at the touch point, or null. */
    protected ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        // A touch in the blank space right of a line's text counts as no link. Without this,
        // getOffsetForHorizontal would snap to the line's last character and hit a link ending
        // there.
        if (x > widget.getLayout().getLineWidth(line)) {
            return null;
        }
        int off = widget.getLayout().getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        // Where spans overlap at this offset, the first one returned wins.
        return links.length > 0 ? links[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        ClickableSpan link = findLink(widget, buffer, event);
        int action = event.getAction();
        // Clearing the selection drops the highlight an earlier down left on a link, e.g. when the
        // finger moves off it.
        if (link == null) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            link.onClick(widget);
        } else if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
        }
        // Returns true for every action over a link, moves included, not only down and up.
        return true;
    }
}
