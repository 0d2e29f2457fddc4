/*
 * Every method body is empty, so init, screen, event and timing calls made on this class do
 * nothing unless a subclass overrides them.
 */
package com.ralvozo.android.util.analytics;

import android.content.Context;

import java.util.Map;

public class BanjoGoogleAnalytics {

    public void init(Context context) {
    }

    public void tagScreen(String screenName) {
    }

    public void tagEvent(String category, Map<String, String> values) {
    }

    public void time(String category, String action, String label, long time) {
    }

}
