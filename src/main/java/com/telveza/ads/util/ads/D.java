/*
 * Keeps one process-wide debug flag that gates Log.d output. setDebug changes the flag only when
 * given the matching password, while error always logs.
 */
package com.telveza.ads.util.ads;

import android.util.Log;

public class D {
	private static final String PASSWORD = "w4ty6e";
	private static boolean debug = false;

	public static void setDebug(boolean on, String password) {
		if (PASSWORD.equals(password)) {
			debug = on;
		}
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void debug(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
