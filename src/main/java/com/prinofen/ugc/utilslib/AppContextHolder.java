package com.prinofen.ugc.utilslib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * Holds the application context, set once by init, for code that has no context of its own.
 */
public class AppContextHolder {

    public static final AppContextHolder instance = new AppContextHolder();
    /** Kotlin-style name of the same instance. */
    public static final AppContextHolder Companion = instance;

    private static Context context;

    public static void init(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    public int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Unwraps ContextWrappers until an Activity is found; null when the context has none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class ResourceLookup {

        public static String getString(@StringRes int resId) {
            return instance.getString(resId);
        }

        public static int getColor(@ColorRes int resId) {
            return instance.getColor(resId);
        }
    }
}
