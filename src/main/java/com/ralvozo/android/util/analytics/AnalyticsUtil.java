/*
 * Builds analytics attribute maps and query-style parameter strings. The dashboard and event
 * strings both append the current screen orientation, read from the application context's
 * configuration at call time.
 */
package com.ralvozo.android.util.analytics;

import android.content.res.Configuration;
import android.util.Pair;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.util.CollectionUtils;

import java.util.HashMap;

public class AnalyticsUtil {

	public static final String REFERRER_CURRENT_LOCATION = "current_location";

	private static final String tagFormat = "%s - %s";

	/**
	 * Each pair becomes one entry keyed "prefix - first", e.g. prefix "share" and pair ("type",
	 * "sms") give "share - type" -> "sms". A null args array yields an empty map, and a later pair
	 * with the same key overwrites an earlier one.
	 */
	public static HashMap<String, String> getParamMap(String analyticsPrefix, Pair<String, String>... args) {
		HashMap<String, String> info = CollectionUtils.newHashMap();
		if (args != null) {
			for (Pair<String, String> pair : args) {
				info.put(String.format(tagFormat, analyticsPrefix, pair.first), pair.second);
			}
		}
		return info;
	}

	public static String getDashboardParam(int position) {
		return "dashboard?tile=" + position + "&orientation=" + getOrientationParam();
	}

	public static String getEventParam(String dataSource, int tile) {
		return "event_category?id=" + dataSource + "&tile=" + tile + "&orientation=" + getOrientationParam();
	}

	private static String getOrientationParam() {
		int orientation = BanjoApplication.getContext().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return "landscape";
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return "portrait";
		}
		// Any other orientation value, such as undefined, leaves the parameter empty, giving
		// "...&orientation=".
		return "";
	}

}
