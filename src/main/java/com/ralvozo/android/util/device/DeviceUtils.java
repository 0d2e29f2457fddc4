/*
 * Answers device questions: whether the screen counts as a tablet, whether the platform API level
 * is below a given value, and how dp values scale to pixels. The tablet answer is cached in a
 * static field and drives both the intent choice and the phone/tablet runners. Those runners build
 * a DeviceRunnable, whose constructor dispatches immediately.
 */
package com.ralvozo.android.util.device;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralvozo.android.BanjoApplication;

public class DeviceUtils {

	/**
	 * Null until isTablet first runs; afterwards it holds the cached answer. Because it is public,
	 * it can be preset to force a result.
	 */
	public static Boolean sIsTablet = null;

    public static boolean isTablet() {
	    if (sIsTablet != null) return sIsTablet;

		Context context = BanjoApplication.getContext();
		// Only the xlarge screen-size bucket qualifies; large and smaller buckets cache false.
		boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		if (isTablet) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// An xlarge screen also needs one of the listed density buckets; any other densityDpi
			// value caches false.
			sIsTablet = metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH;
		} else {
			sIsTablet = false;
		}

		return sIsTablet;
    }

	public static Intent getIntent(Context context, Class phoneActivityClass, Class tabletActivityClass) {
		Intent intent;
		if (isTablet()) {
			intent = new Intent(context, tabletActivityClass);
		}
		else {
			intent = new Intent(context, phoneActivityClass);
		}
		return intent;
	}

	/**
	 * Constructing the anonymous DeviceRunnable runs the check at once, so r runs synchronously on
	 * the calling thread, and only on a tablet.
	 */
	public static void runOnTablet(final Runnable r) {
		new DeviceRunnable() {

			@Override
			public void runOnTablet() {
				r.run();
			}

			@Override
			public void runOnPhone() {
			}

		};
	}

	public static void runOnPhone(final Runnable r) {
		new DeviceRunnable() {

			@Override
			public void runOnPhone() {
				r.run();
			}

			@Override
			public void runOnTablet() {
			}

		};
	}

	public static boolean isLessThan(int version) {
		return Build.VERSION.SDK_INT < version;
	}

	public static boolean isHoneycombOrGreater() {
		return !isLessThan(Build.VERSION_CODES.HONEYCOMB);
	}

	public static int getDimensionPixelValue(int pixel) {
		// Scales by display density and truncates, e.g. 10 at density 1.5 gives 15, and 3 at 1.5
		// gives 4 (4.5 truncated).
		return (int) (pixel * BanjoApplication.getContext().getResources().getDisplayMetrics().density);
	}

}
