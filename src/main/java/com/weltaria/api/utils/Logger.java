/*
 * Wraps android.util.Log so nothing is printed unless the static isDebug switch is true, and picks
 * the log tag from a placement string.
 */
package com.weltaria.api.utils;

import android.util.Log;

public class Logger {
	public static final String TAG = "API";
	public static final String TAGB = "API Banner";
	public static final String TAGI = "API Insert";
	public static final String TAGS = "API Splash";
	public static boolean isDebug = false;//debug开关，为true时才打印log
	public static void verbose(String position, String str) {
		if (isDebug)
			Log.v(getTag(position), str);
	}

	public static void debug(String position, String str) {
		if (isDebug)
			Log.d(getTag(position), str);
	}

	public static void info(String position, String str) {
		if (isDebug)
			Log.i(getTag(position), str);
	}

	public static void warn(String position, String str) {
		if (isDebug)
			Log.w(getTag(position), str);
	}

	public static void error(String position, String str) {
		if (isDebug)
			Log.e(getTag(position), str);
	}

	/**
	 * For example, "ban" gives API Banner and "itst" gives API Insert; any other value, including
	 * null or "feed", falls back to API.
	 */
	private static String getTag(String position) {
		if ("ban".equals(position)){
			return  TAGB;
		}else if ("itst".equals(position)){
			return  TAGI;
		}else if ("splash".equals(position)){
			return  TAGS;
		}else {
			return  TAG;
		}
	}
}
