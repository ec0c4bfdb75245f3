/*
 * Static helpers that show short toasts using the context from AppContextHolder, so callers need
 * no Context of their own. Plain messages go to the system Toast. The top variants build their
 * toast through TopToast's static factories and show it at once.
 */
package com.prinofen.ugc.viewslib.customview;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinofen.ugc.utilslib.AppContextHolder;
import com.prinofen.ugc.viewslib.R;

/**
 * Toast工具类
 */
public class ToastUtils {

    /**
     * 显示Toast
     */
    public static void showToast(CharSequence message) {
        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast，内容为空时显示默认的服务器错误提示
     */
    public static void showMessageOrDefault(CharSequence message) {
        // A null or empty message falls back to the server_error_msg string resource, so passing
        // "" still shows that error text.
        Toast.makeText(AppContextHolder.getContext(), TextUtils.isEmpty(message) ? AppContextHolder.ResourceLookup.getString(R.string.server_error_msg) : message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示TopToast
     */
    public static void showTopToast(CharSequence message) {
        TopToast.makeTopToast(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showTopToastRes(@StringRes int resid) {
        TopToast.makeTopToastRes(AppContextHolder.getContext(), resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * The type is handed to TopToast unchanged, where TYPE_SUCCESS and TYPE_FAIL pick a background
     * color.
     */
    public static void showTypedTopToast(int type, CharSequence message) {
        TopToast.makeTypedTopToast(AppContextHolder.getContext(), type, message, Toast.LENGTH_SHORT).show();
    }
}
