package com.prinofen.fyoung.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable "@name" range drawn in its colour, without underline. Its touch is taken by the
 * link movement methods (ugc.viewslib.textlink), so it does not reach the row under the text.
 */
public class ColorLinkSpan extends ClickableSpan {

    private final String label;
    private final int color;

    public ColorLinkSpan(String label, int color) {
        this.label = label;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
