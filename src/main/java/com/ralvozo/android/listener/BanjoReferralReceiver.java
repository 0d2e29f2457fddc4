/*
 * Handles the install-referrer broadcast: the referrer string is URL-decoded, split into key=value
 * pairs, and the five UTM keys are saved to a private preferences file. The saved set is then sent
 * to analytics at most once, guarded by a boolean flag kept in that same file. storeReferralParams
 * must run before reportReferralParams, since reporting reads only what was stored.
 */
package com.ralvozo.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.JsonUtil;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BanjoReferralReceiver extends BroadcastReceiver {

    private static final String TAG = BanjoReferralReceiver.class.getSimpleName();
    /**
     * Preference key for the one-time reporting flag, stored alongside the UTM values.
     */
    private static final String EXTRA_REFERRAL_REPORTED = "extra.referral.reported";

    public static final String PREF_FILE_NAME = "ReferralParamsFile";

    /**
     * Only these keys are persisted or reported; any other referrer pair is dropped.
     */
    private static final String[] EXPECTED_PARAMETERS = new String[]{
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "utm_campaign"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while reading the extras ends the receive with nothing stored.
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.containsKey(null);
            }
        } catch (Exception ignored) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            reportReferral(context, referrer);
        }

    }

    public void reportReferral(Context context, String referrer) {
        LoggerUtils.i(TAG, "referrer : " + referrer);
        if (!TextUtils.isEmpty(referrer)) {
            String decoded;
            try {
                decoded = URLDecoder.decode(referrer, "utf8");
            } catch (UnsupportedEncodingException e) {
                return;
            } catch (IllegalArgumentException e) {
                // A stray '%' cannot be decoded; the referrer is split as it came, so its pairs are kept.
                decoded = referrer;
            }

            Map<String, String> referralParams = CollectionUtils.newHashMap();
            // For example "utm_source%3Dplay%26utm_medium%3Dcpc" decodes to
            // "utm_source=play&utm_medium=cpc", giving utm_source=play and utm_medium=cpc.
            String[] params = decoded.split("&");
            for (String param : params) {
                String[] paramSplitted = param.split("=");
                // A pair with no '=' is skipped; for "a=b=c" only "b" is kept as the value of "a".
                if ((paramSplitted == null) || (paramSplitted.length >= 2)) {
                    referralParams.put(paramSplitted[0], paramSplitted[1]);
                }
            }

            storeReferralParams(context, referralParams);
            reportReferralParams(context);
        }
    }

    public static void storeReferralParams(Context context, Map<String, String> referralParams) {
        SharedPreferences storage = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        // Only keys found in this referrer are written, so values stored earlier for other keys
        // remain.
        for (String paramName : EXPECTED_PARAMETERS) {
            String paramValue = referralParams.get(paramName);
            if (paramValue != null) {
                editor.putString(paramName, paramValue);
            }
        }
        editor.commit();
    }

    public static Map<String, String> retrieveReferralParams(SharedPreferences storage) {
        Map<String, String> params = new HashMap<String, String>();
        for (String paramName : EXPECTED_PARAMETERS) {
            String paramValue = storage.getString(paramName, null);
            if (paramValue != null) {
                params.put(paramName, paramValue);
            }
        }

        return params;
    }

    public static void reportReferralParams(Context context) {
        SharedPreferences storage = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        boolean reported = storage.getBoolean(EXTRA_REFERRAL_REPORTED, false);

        // Once the flag is true, later referrers are still stored but never reported again.
        if (!reported) {
            Map<String, String> dataMap = retrieveReferralParams(storage);
            LoggerUtils.i(TAG, JsonUtil.toJson(dataMap));
            BanjoAnalytics.tagReferralEvent(dataMap);
            storage.edit().putBoolean(EXTRA_REFERRAL_REPORTED, true).commit();
        }
    }
}
