package com.prinofen.fyoung.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Utility class to control double click exit the app behavior
 * <pre>Usage:
 * Just call handleBackPress(activity) and if true return, the app should be exit</pre>
 */
public class DoubleBackExit {
	
	/**
	 * Holds 0 until the first press, so the first press is always more than 2000 ms later and only
	 * shows the toast.
	 */
	private long lastBackTime;
	private static DoubleBackExit instance;
	
	public static boolean handleBackPress(Activity context) {
		if (instance == null) {
			instance = new DoubleBackExit();
		}
		return instance.confirmExit(context);
	}
	
	private DoubleBackExit() {
		
	}
	
	public boolean confirmExit(Activity context) {
		boolean exit = false;

		long curTime = System.currentTimeMillis();
		// A second press within 2000 ms of the last toast returns true; a later press shows the
		// toast again and restarts the window.
		if (curTime - lastBackTime > 2000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			lastBackTime = System.currentTimeMillis();
		} else {
			exit = true;
		}

		return exit;
	}

}
