/*
 * Gathers device location for a short burst and keeps the best fix in shared static state. start
 * registers a GeoListener, subscribes one LocationListener to each enabled provider and schedules
 * stop 15 seconds later. stop unsubscribes, hands every waiting listener the last fix or a fixed
 * fallback location, empties the listener list and leaves a passive listener that quietly keeps
 * lastLocation current. Lookups fall back from the cached fix to the providers' last known fixes
 * to that fallback.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class GeoUtils {

    public interface GeoListener {
        void onLocationUpdated(Location location);
    }

    private static final String TAG = GeoUtils.class.getSimpleName();

    /**
     * 5 * 60 * 1000 = 300000 ms, so a fix older than five minutes is stale.
     */
    protected static final long LOCATION_STALE_INTERVAL = 5 * 60 * 1000;
    private static final float DISTANCE_FILTER = 10f;//meters
    private static final long TIME_FILTER = 1000;//millis
    /**
     * 15000 ms after start, stop runs and delivers whatever fix is held.
     */
    private static final long STOP_INTERVAL = 15000;
    /**
     * Null until the first listener is added, and reset to null by stop.
     */
    protected static ArrayList<GeoListener> geoListeners;
    private static final double DUMMY_LAT = 37.486454;
    private static final double DUMMY_LON = -122.2301;

    protected static LocationListener locationListener;
    protected static Location lastLocation;

    /**
     * Only refreshes lastLocation. It does not notify listeners, so waiting callers hear nothing
     * until the next start and stop cycle.
     */
    private static final LocationListener passiveLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override public void onProviderEnabled(String provider) { }
        @Override public void onProviderDisabled(String provider) { }
    };

    protected static AtomicBoolean isTracking = new AtomicBoolean(false);

    /**
     * For example, a fix taken 200000 ms ago is fresh, while one taken 300000 ms or more ago needs
     * replacing.
     */
    public static boolean needsFreshLocation() {
        return (lastLocation == null || (System.currentTimeMillis() - lastLocation.getTime() >= LOCATION_STALE_INTERVAL));
    }

    /**
     * A listener added while tracking is already running joins the current burst and is notified
     * by its updates and by its stop.
     */
    public static void start(GeoListener listener) {
        if (listener != null) {
            if (geoListeners == null) {
                geoListeners = CollectionUtils.newArrayList();
            }

            geoListeners.add(listener);
        }

        if (!isTracking()) {
            final LocationManager locationManager = (LocationManager) BanjoApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (lastLocation == null) {
                // The fallback location may be seeded here. Its accuracy of Float.MAX_VALUE lets
                // any real fix with accuracy replace it.
                lastLocation = getLastKnownLocation();
            }
            locationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // Resubscribes a provider that is turned on during the burst, using the same
                    // time and distance filters.
                    locationManager.requestLocationUpdates(provider, TIME_FILTER, DISTANCE_FILTER, locationListener);
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onLocationChanged(Location location) {
                    LoggerUtils.i(TAG, "Location updated: " + location.getLatitude() + ", " + location.getLongitude());
                    /*
                     * Check accuracy and time of location
                     */
                    if (lastLocation == null || location.getTime() > lastLocation.getTime() || (location.hasAccuracy() && location.getAccuracy() <= lastLocation.getAccuracy())) {
                        lastLocation = location;
                        notifyGeoListeners(lastLocation);
                    }
                }
            };

            // isTracking becomes true only if at least one provider is enabled. With none enabled,
            // the next start call runs this block again.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_FILTER, DISTANCE_FILTER, locationListener);
                isTracking.set(true);
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_FILTER, DISTANCE_FILTER, locationListener);
                isTracking.set(true);
            }
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, TIME_FILTER, DISTANCE_FILTER, locationListener);
                isTracking.set(true);
            }

            // new Handler() binds to the calling thread's Looper, so start must be called on a
            // thread that has one. The delayed stop is scheduled even when no provider was
            // subscribed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GeoUtils.stop();
                }
            }, STOP_INTERVAL);
        }// if (!isTracking())
    }

    public static void stop() {
        LocationManager locationManager = (LocationManager) BanjoApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Every waiting listener receives exactly one final location here, the fallback one if no
        // fix was ever obtained.
        if (lastLocation != null) {
            notifyGeoListeners(lastLocation);
        } else {
            LoggerUtils.e(TAG, "Returning dummy location!");
            notifyGeoListeners(getDummyLocation());
        }
        if (geoListeners != null) {
            geoListeners.clear();
        }
        // Listeners are dropped after this final notification, so each start caller must register
        // again to hear about the next burst.
        geoListeners = null;
        locationListener = null;
        isTracking.set(false);


        //adding passive location listener
        if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            // After the burst, the passive listener keeps lastLocation current from fixes other
            // apps request, at no extra power cost.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, TIME_FILTER, DISTANCE_FILTER, passiveLocationListener);
        }
    }

    public static void notifyGeoListeners(Location location) {
        if (geoListeners != null) {
            // Iterates over a copy so that a listener can call start or stop during the callback
            // without breaking the loop.
            for (GeoListener geoListener : new ArrayList<GeoListener>(geoListeners)) {
                geoListener.onLocationUpdated(location);
            }
        }
    }

    public static boolean isTracking() {
        return isTracking.get();
    }

    /**
     * Tries the cached fix, then the GPS, network and passive providers' last known fixes in that
     * order, and finally the fallback location.
     */
    public static Location getLastKnownLocation() {

        Location location = null;

        if (lastLocation != null) {
            location = lastLocation;
        } else {

            LocationManager locationManager = (LocationManager) BanjoApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            } else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            } else if (locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) != null) {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            } else {
                location = getDummyLocation();
            }
        }
        return location;
    }


    /**
     * Returns null instead of the fallback location, for callers that must not act on it.
     */
    public static Location getLastKnownNonDummyLocation() {
        Location currentLocation = getLastKnownLocation();
        if (isDummyLocation(currentLocation)) {
            currentLocation = null;
        }
        return currentLocation;
    }

    private static Location getDummyLocation() {
        final Location dummy = new Location("dummy");
        dummy.setLatitude(DUMMY_LAT);
        dummy.setLongitude(DUMMY_LON);
        // Maximum accuracy value, so the fallback compares as the least precise fix.
        dummy.setAccuracy(Float.MAX_VALUE);
        return dummy;
    }

    /**
     * Compares only latitude and longitude against a freshly built fallback, ignoring the provider
     * name.
     */
    public static boolean isDummyLocation(Location location) {
        return (location != null &&
                location.getLatitude() == getDummyLocation().getLatitude() &&
                location.getLongitude() == getDummyLocation().getLongitude());
    }

    /**
     * Checks only the coordinate ranges. For example, latitude 91 or longitude -181 fails.
     */
    public static boolean isValidLocation(Location location) {
        return ((location.getLatitude() >= -90 && location.getLatitude() <= 90) &&
                (location.getLongitude() >= -180 && location.getLongitude() <= 180));
    }

    /**
     * Only GPS and network count here. The passive provider is not considered.
     */
    public static boolean isLocationServicesEnabled() {
        LocationManager locationManager = (LocationManager) BanjoApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Overwrites the cached fix directly.
     */
    @Deprecated
    public static void forTestLocation(Location location) {
        lastLocation = location;
    }
}
