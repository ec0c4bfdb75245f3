package com.prinofen.fyoung.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class ViewStyleUtils {

    /**
     * Puts the drawable beside the text: position 0 left, 1 top, 2 right, 3 bottom. The other
     * sides are cleared.
     */
    public static void setTextViewIcon(Context context, TextView textView, @DrawableRes int iconRes, int position) {
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        Drawable[] drawables = new Drawable[4];
        drawables[position] = icon;
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
