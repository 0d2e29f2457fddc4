/*
 * Holds remotely set options (a Google switch, tile and module URLs, a get-started flag and an
 * events start value) in static fields backed by a preferences store named by PREFS_NAME. Each
 * setter updates the static cache and writes through to preferences. Each getter returns the
 * cached value and reads preferences only when the cache is unset. Because the cache is static,
 * every instance from newInstance() sees the same values, and reset() makes the next getters
 * reread storage.
 */
package com.ralvozo.android.provider;

import android.text.TextUtils;

import com.ralvozo.android.util.Pref;

public class ConfigurationProvider {

    public static final String URL_FULL_WEATHER = "full";

    /**
     * Boolean caches treat null as not loaded, while String caches treat null or empty as not
     * loaded.
     */
    private static Boolean mEnableGoogle;
    private static String mEventsImageUrl;
    private static String mEventModuleUrl;
    private static String mGetStartedUrl;
    private static String mLocationModuleUrl;
    private static Boolean mShowGetStartedTile;
    /**
     * Starts at 7 rather than -1, so getBrowseEventsFrom returns 7 without reading preferences
     * until the cache is set to -1; reset() leaves this field as it is.
     */
    private static int mBrowseEventsFrom = 7;

    /**
     * Clears only the in-memory caches, so the next getter reloads from preferences; stored values
     * are untouched.
     */
    public static void reset() {
        mEnableGoogle = null;
        mShowGetStartedTile = null;
        mEventsImageUrl = null;
        mEventModuleUrl = null;
        mGetStartedUrl = null;
        mLocationModuleUrl = null;
    }

    public static final String PREFS_NAME = "configuration.prefs";
    public static final String KEY_ENABLE_GOOGLE = "key.enable.google";
    public static final String KEY_TILE_EVENTS = "key.tile.events";
    public static final String KEY_TILE_GET_STARTED = "key.tile.get.started";
    public static final String KEY_MODULE_EVENT_URL = "key.module.event.url";
    public static final String KEY_MODUEL_LOCATION_URL = "key.module.location.url";
    public static final String KEY_ENABLE_GET_STATED = "key.enable.get.started";
    public static final String KEY_BROWSE_EVENT_FROM = "key.browse.events.from";

    public static ConfigurationProvider newInstance() {
        return new ConfigurationProvider();
    }

    /**
     * Each instance has its own handle, but all of them open the same store name.
     */
    private final Pref mPref = new Pref(PREFS_NAME);

    public void setEnableGoogle(final boolean enableGoogle) {
        mEnableGoogle = enableGoogle;
        mPref.putBoolean(KEY_ENABLE_GOOGLE, mEnableGoogle);
    }

    public void setEventsTileUrl(String url) {
        mEventsImageUrl = url;
        mPref.putString(KEY_TILE_EVENTS, mEventsImageUrl);
    }

    public void setGetStartedTileUrl(String url) {
        mGetStartedUrl = url;
        mPref.putString(KEY_TILE_GET_STARTED, mGetStartedUrl);
    }

    public void setEventModuleUrl(String url) {
        mEventModuleUrl = url;
        mPref.putString(KEY_MODULE_EVENT_URL, mEventModuleUrl);
    }

    public void setLocationModuleUrl(String url) {
        mLocationModuleUrl = url;
        mPref.putString(KEY_MODUEL_LOCATION_URL, mLocationModuleUrl);
    }

    public String get(final String key) {
        return mPref.getString(key);
    }

    /**
     * The def argument is handed to Pref as the fallback for an absent key.
     */
    public boolean get(final String key, final boolean def) {
        return mPref.getBoolean(key, def);
    }

    public Boolean getEnableGoogle() {
        if (mEnableGoogle == null) {
            mEnableGoogle = get(KEY_ENABLE_GOOGLE, false);
        }
        return mEnableGoogle;
    }

    public String getEventsImageUrl() {
        // An empty URL counts as unset, so a stored empty string is reread from preferences on
        // every call.
        if (TextUtils.isEmpty(mEventsImageUrl)) {
            mEventsImageUrl = get(KEY_TILE_EVENTS);
        }
        return mEventsImageUrl;
    }

    public String getEventModuleUrl() {
        if (TextUtils.isEmpty(mEventModuleUrl)) {
            mEventModuleUrl = get(KEY_MODULE_EVENT_URL);
        }
        return mEventModuleUrl;
    }

    public String getGetStartedUrl() {
        if (TextUtils.isEmpty(mGetStartedUrl)) {
            mGetStartedUrl = get(KEY_TILE_GET_STARTED);
        }
        return mGetStartedUrl;
    }

    public Boolean showGetStartedTile() {
        if (mShowGetStartedTile == null) {
            // Unlike the Google switch, whose default is false, this flag defaults to true.
            mShowGetStartedTile = get(KEY_ENABLE_GET_STATED, true);
        }
        return mShowGetStartedTile;
    }

    public String getLocationModuleUrl() {
        if (TextUtils.isEmpty(mLocationModuleUrl)) {
            mLocationModuleUrl = get(KEY_MODUEL_LOCATION_URL);
        }
        return mLocationModuleUrl;
    }

    public void setShowGetStartedTile(boolean show) {
        mShowGetStartedTile = show;
        mPref.putBoolean(KEY_ENABLE_GET_STATED, show);
    }

    public String getFullWeatherUrl() {
        return URL_FULL_WEATHER;
    }

    public int getBrowseEventsFrom() {
        if (mBrowseEventsFrom == -1) {
            // No default is passed here, so whatever Pref returns for an absent key becomes the
            // cached value.
            mBrowseEventsFrom = mPref.getInt(KEY_BROWSE_EVENT_FROM);
        }
        return mBrowseEventsFrom;
    }

    public void setBrowseEventsFrom(final int browseEventsFrom) {
        mBrowseEventsFrom = browseEventsFrom;
        mPref.putInt(KEY_BROWSE_EVENT_FROM, mBrowseEventsFrom);
    }
}
