package com.prinofen.ugc.utilslib;

import android.util.Log;

/**
 * The args are joined with spaces into one message, so text such as SQL with '%' is logged as it is.
 */
public class LogUtils {

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        return sb.toString();
    }

    public static void logVerboseFormat(String tag, Object... args) {
        Log.v(tag, join(args));
    }

    public static void logDebugFormat(String tag, Object... args) {
        Log.d(tag, join(args));
    }

    public static void logInfoFormat(String tag, Object... args) {
        Log.i(tag, join(args));
    }

    public static void logWarnFormat(String tag, Object... args) {
        Log.w(tag, join(args));
    }
}
