/*
 * Measures the status bar and soft navigation bar heights in pixels and caches each in a private
 * preferences file. After the first positive measurement, later calls read the stored value
 * instead of querying resources or the display.
 */
package com.prinofen.album;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

public class BarUtils {
	private static final String PREFS_NAME = "pref_system_static_name";
	/**
	 * A stored 0 and a missing key both count as "not yet measured". If the platform dimension is
	 * not found, 0 is returned and nothing is cached.
	 */
	public static int getStatusBarHeight(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int barHeight = prefs.getInt("status_bar_height", 0);
		if(barHeight>0) {
			return barHeight;
		}
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        barHeight = context.getResources().getDimensionPixelSize(resourceId);
	        prefs.edit().putInt("status_bar_height", barHeight).apply();
	    }
	    return barHeight;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static int getSoftBarHeight(Activity activity){
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int barHeight = prefs.getInt("soft_bar_height", 0);
		if(barHeight>0) {
			return barHeight;
		}
		// getMetrics gives the height without the navigation bar and getRealMetrics gives the
		// whole panel, so the difference is the bar (for example 1920 - 1794 = 126). Only a
		// positive difference is cached, so a device with no bar measures again on every call.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight) {
			barHeight = realHeight - usableHeight;
			prefs.edit().putInt("soft_bar_height", barHeight).apply();
		} else {
			barHeight = 0;
		}
		return barHeight;
	}
}
