/*
 * Stateless helpers for screen size, dp conversion, the soft keyboard and connectivity; each reads
 * what it needs from the given Context or View at call time, so results follow the current
 * configuration.
 */
package com.prinofen.fyoung.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    public static int getScreenWidth(Context context) {
        // In pixels, from the resources' current metrics, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Rounded to the nearest pixel, e.g. 10dp at density 1.5 gives 15. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dipToPx(Context context, float dip) {
        // Another name for dpToPx, with the same rounding.
        return dpToPx(context, dip);
    }

    /**
     * A width in pixels as dp, the unit the image loaders take; rounded, e.g. 1080px at density 3
     * gives 360.
     */
    public static int getDisplayWidth(Context context, int widthPx) {
        return Math.round(widthPx / context.getResources().getDisplayMetrics().density);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window this view is attached to; flags 0 sets no extra hide
        // condition.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the next line turns
        // into false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
