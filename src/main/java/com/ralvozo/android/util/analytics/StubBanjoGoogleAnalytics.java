/*
 * Overrides all four methods of BanjoGoogleAnalytics with empty bodies, so an instance accepts
 * every call and records nothing, just like the base class.
 */
package com.ralvozo.android.util.analytics;

import android.content.Context;

import java.util.Map;

public class StubBanjoGoogleAnalytics extends BanjoGoogleAnalytics {
    @Override
    public void init(Context context) {
    }

    @Override
    public void tagScreen(String screenName) {
    }

    @Override
    public void tagEvent(String category, Map<String, String> values) {
    }

    @Override
    public void time(String category, String action, String label, long time) {
    }
}
