/*
 * Keeps the full text in fullText and rebuilds what is displayed through show, which lays the
 * decorator and clickables on a fresh SpannableString. The showing flag marks those internal
 * setText calls so they leave fullText alone. onMeasure folds when the full text needs more than
 * six lines.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.prinofen.fyoung.entities.Clickable;
import com.prinofen.fyoung.util.TextLinker;

import java.util.List;

/**
 * A text view that folds its text after {@link #FOLD_LINES} lines, ending the shown part with
 * "…". The decorator and the clickables lay their spans on the shown part, whose offsets are those
 * of the full text.
 */
public class FolderTextView extends AppCompatTextView {

    private static final int FOLD_LINES = 6;
    private static final String ELLIPSIS = "…";

    public interface SpanDecorator {
        void decorate(SpannableString spannable);
    }

    private CharSequence fullText;
    private SpanDecorator spanDecorator;
    private List<Clickable> clickables;
    private boolean showing;

    public FolderTextView(Context context) {
        super(context);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only outside calls arrive with showing false; the copy is plain text, so spans passed in
        // are not kept for later folds.
        if (!showing) {
            fullText = text == null ? "" : text.toString();
        }
        super.setText(text, type);
    }

    public void setSpanText(SpanDecorator decorator) {
        spanDecorator = decorator;
        // Shows the full text again, undoing any earlier fold until the next measure.
        show(fullText);
    }

    public void setClickable(List<Clickable> list) {
        clickables = list;
        show(fullText);
    }

    private void show(CharSequence part) {
        SpannableString spannable = new SpannableString(part);
        if (spanDecorator != null) {
            spanDecorator.decorate(spannable);
        }
        if (clickables != null) {
            TextLinker.applySpans(getContext(), clickables, spannable);
        }
        showing = true;
        super.setText(spannable, BufferType.SPANNABLE);
        showing = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > FOLD_LINES
                && getText().length() == fullText.length()) {
            // Cuts before the end of the sixth line to make room for the ellipsis, e.g. a line end
            // of 120 keeps 119 characters plus "…".
            int end = Math.max(0, layout.getLineEnd(FOLD_LINES - 1) - ELLIPSIS.length());
            show(fullText.subSequence(0, end) + ELLIPSIS);
            // Measures again because show replaced the text the first measure was based on.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
