package com.prinofen.fyoung.util;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    /**
     * The part of the view on screen, in screen coordinates; empty when none of it shows.
     */
    public static Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            rect.setEmpty();
        }
        return rect;
    }
}
