/*
 * Holds one BanjoConfigurations object for the app, saved in the "prefs.configurations" file under
 * KEY_CONFIGURATION and cached in memory after the first read. setConfig replaces the cache and
 * persists it. getConfig loads lazily and falls back to a fresh default object when the stored
 * value cannot be read.
 */
package com.ralvozo.android.provider;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.util.Pref;

public class BanjoConfigurationsProvider {

    public static final String KEY_CONFIGURATION = "key.configurations";

    public static final String PREFS_NAME_CONFIGURATION = "prefs.configurations";

    private final Pref mPref;

    private BanjoConfigurations mBanjoConfigurations;

    private static BanjoConfigurationsProvider sProvider;

    BanjoConfigurationsProvider() {
        mPref = new Pref(PREFS_NAME_CONFIGURATION);
    }

    public static BanjoConfigurationsProvider get() {
        if (sProvider == null) {
            sProvider = new BanjoConfigurationsProvider();
        }
        return sProvider;
    }

    public void setConfig(BanjoConfigurations banjoConfigurations) {
        mBanjoConfigurations = banjoConfigurations;
        mPref.put(KEY_CONFIGURATION, mBanjoConfigurations);
    }

    public BanjoConfigurations getConfig() {
        if (mBanjoConfigurations == null) {
            try {
                mBanjoConfigurations = mPref.get(KEY_CONFIGURATION, BanjoConfigurations.class,
                        new BanjoConfigurations());
            } catch (Exception e) {
                LoggerUtils.e("BanjoConfigurations", "", e);
                // On a read failure the default is returned but not cached, so the next call tries
                // storage again.
                return new BanjoConfigurations();
            }
        }
        return mBanjoConfigurations;
    }

}
