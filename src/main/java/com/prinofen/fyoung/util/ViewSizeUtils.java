package com.prinofen.fyoung.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewSizeUtils {

    /**
     * Sets the layout width and height in pixels and asks for a new layout.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
