/*
 * Handles a broadcast that carries a "referrer" string extra. It decodes the string, splits it
 * into key/value pairs and hands the map to analytics. A missing or empty referrer is only logged.
 */
package com.ralvozo.android.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

    public static final String TAG = "InstallReceiver";
    public static final String REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER);
        if (StringUtils.isNotEmpty(referrer)) {
            // The decoded text, not the raw extra, is what gets split into pairs.
            referrer = StringUtils.decode(referrer);
            Map<String, String> referrerMap = getReferrerParams(referrer);
            BanjoAnalytics.get().tagReferralEvent(referrerMap);
            LoggerUtils.i(TAG, "install referrer: " + referrerMap.toString());
        } else {
           LoggerUtils.i(TAG, "referrer is null");
        }
    }

    private static Map<String, String> getReferrerParams(String referrer) {
        Map<String, String> referrerParamsMap = CollectionUtils.newHashMap();
        // Example: "utm_source=x&utm_medium=y" gives {utm_source: x, utm_medium: y}. "flag" and
        // "a=" are skipped, because split drops trailing empty strings and leaves one element.
        // "a=b=c" keeps a to b and loses c. A repeated key keeps its last value.
        String[] pairs = referrer.split("&");

        for (String pair : pairs) {
            String[] keyValue = pair.split("=");

            if (keyValue != null && keyValue.length >= 2) {
               referrerParamsMap.put(keyValue[0], keyValue[1]);
            }
        }

        return referrerParamsMap;
    }
}
