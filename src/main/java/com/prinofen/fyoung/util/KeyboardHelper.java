/*
 * Adds a bottom padding to the activity's first content child equal to the height the window's
 * visible frame falls short of the screen. The listener starts running on each global layout of
 * the decor view only after addLayoutListener. removeLayoutListener must be called on the same
 * helper, since it removes this exact listener instance.
 */
package com.prinofen.fyoung.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * 根据可见区域底部与屏幕高度之差，给内容视图设置底部内边距，避免被软键盘遮挡。
 */
public class KeyboardHelper {
    private View decorView;
    private View contentView;

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // With a 1920 px screen and a visible bottom of 1200, the padding becomes 720. When
            // the keyboard closes and the bottom returns to 1920, the padding is reset to 0. The
            // checks avoid calling setPadding, which triggers another layout, when nothing
            // changed. The other three paddings are always set to 0.
            int otherHeights = screenHeight - r.bottom;

            if (otherHeights != 0) {
                if (contentView.getPaddingBottom() != otherHeights) {
                    contentView.setPadding(0,0,0,otherHeights);
                }
            } else {
                if (contentView.getPaddingBottom() != 0){
                    contentView.setPadding(0,0,0, 0);
                }
            }
        }

    };


    public KeyboardHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        // Must run after setContentView, because it reads the first child of the content frame.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }


    @SuppressWarnings("deprecation")
    public void addLayoutListener() {
        // On API levels below 19 nothing is registered, so the padding never adjusts.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }


    @SuppressWarnings("deprecation")
    public void removeLayoutListener() {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }


    public static void showKeyboard(Context context, View view){
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure, such as a missing service, is printed and ignored.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to use, so nothing happens.
        if ((activity != null) && (activity.getCurrentFocus() != null)){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
