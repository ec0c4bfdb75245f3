/*
 * Converts units with the display metrics of the application resources, read through
 * AppContextHolder on each call, so AppContextHolder.init must have run first. Also exposes the
 * static members of BarUtils.
 */
package com.prinofen.ugc.utilslib;

import android.content.res.Resources;
import android.support.annotation.DimenRes;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.prinofen.album.BarUtils;

/**
 * Conversions on the application's display metrics; getStatusBarHeight comes from BarUtils.
 */
public class DensityUtils extends BarUtils {

    private static Resources resources() {
        return AppContextHolder.getContext().getResources();
    }

    private static DisplayMetrics metrics() {
        return resources().getDisplayMetrics();
    }

    /** Rounded to the nearest pixel, e.g. 10dp at density 1.5 gives 15. */
    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // Also scales with the user's font size, e.g. 10sp at density 2 and font scale 1.1 gives
        // 22.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Truncated to whole pixels; getDimensionPixels rounds. */
    public static int getDimension(@DimenRes int resId) {
        return resources().getDimensionPixelOffset(resId);
    }

    public static int getDimensionPixels(@DimenRes int resId) {
        // getDimensionPixelSize rounds and gives at least 1 pixel for a nonzero size.
        return resources().getDimensionPixelSize(resId);
    }
}
