package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's swipe-to-refresh layout; screens implement its OnRefreshListener.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
