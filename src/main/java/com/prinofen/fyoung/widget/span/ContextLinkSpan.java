package com.prinofen.fyoung.widget.span;

import android.content.Context;

/**
 * A clickable "#tag#" range drawn in its colour, holding the context of the text it lies in.
 */
public class ContextLinkSpan extends ColorLinkSpan {

    private final Context context;

    public ContextLinkSpan(Context context, String label, int color) {
        super(label, color);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
