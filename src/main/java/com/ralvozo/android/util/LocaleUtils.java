/*
 * Decides metric use from the default locale's country; only the listed countries count as
 * imperial.
 */
package com.ralvozo.android.util;

import java.util.Arrays;
import java.util.Locale;

public class LocaleUtils {

    // countries that use imperial units
    private static final String[] IMPERIAL_UNIT_COUNTRIES = {"US", "LR", "MM"};

    public static boolean isMetricSystem() {
        String countryCode = Locale.getDefault().getCountry();
        // An empty or unknown country code counts as metric.
        return !Arrays.asList(IMPERIAL_UNIT_COUNTRIES).contains(countryCode);
    }
}
