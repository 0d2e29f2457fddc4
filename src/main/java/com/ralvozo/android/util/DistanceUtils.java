/*
 * Turns a distance in meters into a short label in feet or miles, or in meters or kilometers,
 * choosing the unit and precision from its size; anything under 100 feet or 100 meters returns
 * null.
 */
package com.ralvozo.android.util;

import android.content.res.Resources;

public class DistanceUtils {

	public static String getDistanceLocalizedString(float distance, boolean isMetric, Resources res) {

		String distanceStr = null;

		if (!isMetric) {
			// miles
			final double DIST_FACTOR = 3.2808399; // feet in a meter
			final double MI_FACTOR = 5280; // feet in a mile

			// Input is meters; e.g. 500 m gives 1640.4 ft, which is 0.31 mi and prints as "0.3
			// mi".
			double distStd = distance * DIST_FACTOR;
			if (distStd < 100) {
				// <100 feet
			} else {
				// >=100 feet
				float distanceMiles = (float) (distStd / MI_FACTOR);
				if (distanceMiles > 0.9 && distanceMiles < 1.1) {
					// ~ one mile
					distanceStr = "1 mi";
				} else {
					if (distanceMiles >= 10.0f) {
						// >= 10 mile
						distanceStr = String.format("%.0f mi", distanceMiles);
					} else {
						// 0.1 mi is 528 ft, so 100 to 528 ft prints whole feet.
						if (distanceMiles > 0.1) {
							// > 0.1 mile
							distanceStr = String.format("%.01f mi", distanceMiles);
						} else {
							// <= 0.1 mile
							distanceStr = String.format("%.0f ft", distStd);
						}

					}
				}
			}
		} else {
			final float METER_FACTOR = 1000; // meters in a km

			float distanceKM = distance / METER_FACTOR;

			if (distance < 100) {
				// <100m
			} else {
				// >=100m
				if (distanceKM >= 10.0f) {
					// >= 10 km
					distanceStr = String.format("%.0f km", distanceKM);
				} else {
					if (distanceKM >= 1.0f) {
						// >= 1 km
						distanceStr = String.format("%.01f km", distanceKM);
					} else {
						// Under 1 km prints whole meters, e.g. 250 m as "250 m".
						distanceStr = String.format("%.0f m", distance);
					}

				}
			}
		}
		return distanceStr;
	}

	public static String getDistanceString(float distance) {
		return getDistanceLocalizedString(distance, LocaleUtils.isMetricSystem(), null);
	}

}
