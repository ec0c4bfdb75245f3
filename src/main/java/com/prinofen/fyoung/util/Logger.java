/*
 * Wraps android.util.Log behind a static switch that is off by default. The one-argument methods
 * build a Throwable to find their caller and save its file, method and line in shared static
 * fields. They then log with the file name as the tag and "[method:line]" before the message.
 * Those methods are synchronized because the fields are written and read in separate steps. The
 * overloads that take a tag skip the stack lookup and drop null messages.
 */
package com.prinofen.fyoung.util;

public class Logger {
	/**
	 * Public, so callers can also switch logging on or off by assigning this field directly.
	 */
	public static boolean enabled = false;
	private static String fileName;
	private static String methodName;
	private static int lineNumber;

	private Logger() {
	}

	public static void setEnabled(boolean b) {
		enabled = b;
	}

	private static boolean isEnabled() {
		return enabled;
	}

	private static String formatMessage(String msg) {
		return new StringBuffer().append("[").append(methodName).append(":").append(lineNumber).append("]").append(msg)
				.toString();
	}

	// stack[1] is the caller of the logging method
	private static void updateCallerInfo(StackTraceElement[] stack) {
		fileName = stack[1].getFileName();
		methodName = stack[1].getMethodName();
		lineNumber = stack[1].getLineNumber();
	}

	public static synchronized void error(String msg) {
		if (!isEnabled()) {
			return;
		}
		// The Throwable must be created in the public method itself, so that frame 0 is this
		// method and frame 1 is its caller.
		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.e(fileName, formatMessage(msg));
	}

	public static synchronized void info(String msg) {
		if (!isEnabled()) {
			return;
		}
		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.i(fileName, formatMessage(msg));
	}

	public static synchronized void debug(String msg) {
		if (!isEnabled()) {
			return;
		}
		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.d(fileName, formatMessage(msg));
	}

	public static synchronized void verbose(String msg) {
		if (!isEnabled()) {
			return;
		}
		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.v(fileName, formatMessage(msg));
	}

	public static synchronized void warn(String msg) {
		if (!isEnabled()) {
			return;
		}
		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.w(fileName, formatMessage(msg));
	}

	public static synchronized void wtf(String msg) {
		if (!isEnabled()) {
			return;
		}
		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.wtf(fileName, formatMessage(msg));
	}

	public static synchronized void error(String msg, Throwable tr) {
		if (!isEnabled()) {
			return;
		}

		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.e(fileName, formatMessage(msg), tr);
	}

	public static synchronized void wtf(String msg, Throwable tr) {
		if (!isEnabled()) {
			return;
		}
		updateCallerInfo(new Throwable().getStackTrace());
		android.util.Log.wtf(fileName, formatMessage(msg), tr);
	}

	/**
	 * Not synchronized, because these overloads touch none of the shared caller fields.
	 */
	public static void verbose(String tag, String msg) {
		if (enabled && msg != null)
			android.util.Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (enabled && msg != null)
			android.util.Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled && msg != null)
			android.util.Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled && msg != null)
			android.util.Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (enabled && msg != null)
			android.util.Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled && msg != null)
			android.util.Log.e(tag, msg, tr);
	}

	public static void wtf(String tag, String msg, Throwable tr) {
		if (enabled && msg != null)
			android.util.Log.wtf(tag, msg, tr);
	}
}
