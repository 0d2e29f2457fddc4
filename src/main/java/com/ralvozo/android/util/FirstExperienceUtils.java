/*
 * Tracks first-use state in the private SharedPreferences file "first.ux.prefs": a session counter
 * and one-time boolean flags keyed by the UX_ constants. Each write is committed at once.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvozo.android.BanjoApplication;

public class FirstExperienceUtils {

    public static final String UX_TAP_RELOAD = "tap.to.reload";
    public static final String UX_SHARE_DIALOG = "share.dialog";
    public static final String UX_FAVORITE_PLACE = "favorite.place";

    public static final String PREFS_NAME = "first.ux.prefs";
    public static final String KEY_SESSION_COUNT = "prefs.key.sessions";

    /**
     * Reads, increments and writes back the count, so the stored value goes up by one per call.
     */
    public static void incrementSessionCount() {
        int sessionCount = getPrefs().getInt(KEY_SESSION_COUNT, 0);
        sessionCount++;
        getPrefs().edit().putInt(KEY_SESSION_COUNT, sessionCount).commit();
    }

    public static int getSessionCount() {
        return getPrefs().getInt(KEY_SESSION_COUNT, 0);
    }

    /**
     * Counts of 0 and 1 both count as first. After two increments this returns false.
     */
    public static boolean isFirstSession() {
        return getSessionCount() <= 1;
    }

    public static boolean hasSeenFirstExperience(String experienceKey) {
        return getPrefs().getBoolean(experienceKey, false);
    }

    public static void setHasSeenFirstExperience(String experienceKey) {
        getPrefs().edit().putBoolean(experienceKey, true).commit();
    }

    private static SharedPreferences getPrefs() {
        return BanjoApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears the whole file, including the session count and every seen flag.
     */
    public static void reset() {
        getPrefs().edit().clear().commit();
    }
}
