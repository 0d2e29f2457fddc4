/*
 * Base for the location sources. It holds the LocationManager set by init, the shared timing and
 * distance limits, and a Pref store created on first use for the background-location switch.
 * Subclasses supply connection handling, background registration, listener registration and
 * last-location lookup. isLocationEnabled is shared and depends on init having run, because it
 * reads mLocationManager.
 */
package com.ralvozo.android.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ralvozo.android.util.Pref;

import java.util.List;

public abstract class GeoProvider {

    /**
     * Receives a fix, or null when no location can be provided.
     */
    public static interface GeoListener {

        public void onLocationUpdated(Location location);
    }

    public static final String LOCATION_PREF = "pref.location";

    public static final String KEY_LOCATION_SETTING = "key.location.setting";

    /**
     * Request code FusedGeoProvider passes to startResolutionForResult; the activity's result
     * arrives under it.
     */
    public static final int REQUEST_CHECK_SETTINGS = 6547;

    public final static long STOP_INTERVAL = 15000;
    public final static long BALANCED_FASTEST_FILTER = 2000;
    /**
     * 2000 ms × 15 × 60 = 1,800,000 ms, which is 30 minutes between background updates.
     */
    public final static long NO_POWER_FASTEST_FILTER = BALANCED_FASTEST_FILTER * 15 * 60;
    /**
     * Used both as the LocationManager minimum distance and as the fused smallest displacement,
     * both in meters.
     */
    public final static float DISTANCE_FILTER = 500;

    private Pref mPref;

    /**
     * Null until init runs; isLocationEnabled and the subclasses' manager calls need it set.
     */
    protected LocationManager mLocationManager;

    public void init(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public abstract void disconnect();

    public abstract void registerForBackgroundUpdates();

    public abstract void requestLocationUpdates(GeoListener listener);

    public abstract void requestForegroundLocationUpdates(Activity activity, GeoListener listener);

    public abstract void stopLocationUpdates(GeoListener listener);

    public abstract Location getLastLocation();

    private Pref getPref() {
        // The Pref is created on first use and then reused.
        if (null == mPref) {
            mPref = new Pref(LOCATION_PREF);
        }

        return mPref;
    }

    public boolean isLocationEnabled() {
        boolean enabled = false;

        // getAllProviders includes disabled providers, so each one is checked; a single enabled
        // provider other than the passive one is enough.
        List<String> providers = mLocationManager.getAllProviders();

        for (String provider : providers) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            if (mLocationManager.isProviderEnabled(provider)) {
                enabled = true;
                break;
            }
        }

        return enabled;
    }

    public boolean isBackgroundLocationEnabled() {
        // Defaults to true when the setting has never been saved.
        return getPref().getBoolean(KEY_LOCATION_SETTING, true);
    }

    public void setBackgroundLocationEnabled(boolean isEnabled) {
        getPref().putBoolean(KEY_LOCATION_SETTING, isEnabled);
    }
}
