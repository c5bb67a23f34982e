/*
 * Turns a throwable's printed stack trace into a string, and passes error messages on to D.error,
 * which logs whether or not debug is on.
 */
package com.telveza.ads.util.ads;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogHelper {

	public static String stackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static void error(String tag, String msg) {
		D.error(tag, msg);
	}
}
