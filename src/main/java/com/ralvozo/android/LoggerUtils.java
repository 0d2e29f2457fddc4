/*
 * Logging facade whose methods all have empty bodies, so every call through it discards its tag,
 * message and throwable.
 */
package com.ralvozo.android;

import java.util.Arrays;

public final class LoggerUtils {

	public static final boolean IS_FILTER_TAGS = false;
	public static final String[] TAG_WHITE_LIST = new String[] {};

	/**
	 * True only when filtering is on and the tag is missing from the whitelist; with the flag
	 * false it is always false.
	 */
	private static boolean isFiltered(String tag) {
		return IS_FILTER_TAGS && !Arrays.asList(TAG_WHITE_LIST).contains(tag);
	}

	public static final void v(String tag, String msg) {
	}

	public static final void d(String tag, String msg) {
	}

	public static final void e(String tag, String msg) {
	}

	public static final void w(String tag, String msg) {
	}

	public static final void i(String tag, String msg) {
	}

	public static final void e(String tag, String msg, Throwable tr) {
	}
}
