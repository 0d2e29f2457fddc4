/*
 * Maps a radius in kilometres to its display label, with metric or mile options chosen by the
 * locale; LinkedHashMap keeps the options in ascending insertion order.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.util.LocaleUtils;

import java.util.LinkedHashMap;

public class DistanceOptionMap extends LinkedHashMap<Double, String> {

	public DistanceOptionMap() {
		super();

		if (LocaleUtils.isMetricSystem()) {
			put(.5, "1/2 km");
			put(1d, "1 km");
			put(3d, "3 km");
			put(5d, "5 km");
			put(10d, "10 km");
		} else {
			// mile options, keyed in kilometres
			put(0.402335, "1/4 mi");
			put(0.80467, "1/2 mi");
			put(1.60934, "1 mi");
			put(8.0467, "5 mi");
			put(16.0934, "10 mi");
		}
	}

}
