package com.prinofen.fyoung.util;

import android.widget.Toast;

import com.prinofen.ugc.utilslib.AppContextHolder;

/**
 * Toasts on the application context, so callers pass only the text. show, showToast, showTip,
 * showSuccess and showError are short; showLong is long.
 */
public class ToastUtil {

    private static void toast(CharSequence message, int duration) {
        Toast.makeText(AppContextHolder.getContext(), message, duration).show();
    }

    public static void show(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void showToast(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showTip(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showError(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }
}
