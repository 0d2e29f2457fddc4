/*
 * Sends events and screens through a separate BanjoAnalytics instance built with the background
 * Localytics key and kept in this class's own static field, apart from BanjoAnalytics.get(). Each
 * call opens the session, sends one item, then closes and uploads, so no session is left open
 * between calls.
 */
package com.ralvozo.android.util.analytics;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.CollectionUtils;

public class BanjoBackgroundAnalytics {

    private static BanjoAnalytics sBanjoAnalytics;

    /**
     * Built on first use and reused until setBanjoAnalytics replaces it; this class does not check
     * the context or the key string.
     */
    private static BanjoAnalytics get() {
        if (sBanjoAnalytics == null) {
            Context context = BanjoApplication.getContext();
            sBanjoAnalytics = new BanjoAnalytics(context.getString(R.string.localytics_key_background_release), context);
        }

        return sBanjoAnalytics;
    }

    /**
     * Send analytics event for action on a screen
     */
    public static void tag(String screenName, String... keyValues) {
        if (screenName != null) {
            get().open();
            get().sendEvent(screenName, CollectionUtils.toMap(keyValues));
            get().close();
        }
    }

    /**
     * Send analytics event for movement on a screen
     */
    public static void screen(String screenName) {
        get().open();
        get().sendScreen(screenName);
        get().close();
    }

    /**
     * Replaces the shared instance
     */
    public static void setBanjoAnalytics(BanjoAnalytics analytics) {
        // Later calls use the given instance; setting null makes the next call build a fresh one
        // from the background key.
        sBanjoAnalytics = analytics;
    }
}
