/*
 * Location source built on the platform LocationManager. init must run first: it stores the
 * manager through GeoProvider.init, creates the main-thread handler and the shared listener, and
 * registers a passive background broadcast to LocationChangedReceiver. Foreground GeoListeners
 * share one CompatLocationListener, registered with every enabled provider. Its fixes go to
 * LocationHandler, which gathers them for 200 ms, keeps the best one in mLastLocation using
 * GeoUtils.isBetterLocation, and passes it to every current listener. getLastLocation also updates
 * mLastLocation from each enabled provider's last known fix.
 */
package com.ralvozo.android.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CompatGeoProvider extends GeoProvider {

    public final String TAG = getClass().getSimpleName();

    /**
     * One instance serves all GeoListeners, so the manager sees a single registration for each
     * provider.
     */
    protected CompatLocationListener mCompatLocationListener;
    /**
     * Best fix so far. Both the handler batches and getLastLocation update it, and it is never
     * reset.
     */
    private Location mLastLocation;

    /**
     * A listener added twice is stored twice and called twice per batch. Each stopLocationUpdates
     * call removes one entry.
     */
    protected final List<GeoListener> mGeoListeners = CollectionUtils.newArrayList();

    /**
     * Created in init; onLocationChanged uses it, so fixes cannot be handled before init.
     */
    private LocationHandler mHandler;

    @Inject
    public CompatGeoProvider() {
        // empty
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // location handler
        mHandler = new LocationHandler();

        // compat
        mCompatLocationListener = new CompatLocationListener();

        // update
        registerForBackgroundUpdates();
    }

    @Override
    public void disconnect() {

    }

    private PendingIntent mBroadcast;

    @Override
    public void registerForBackgroundUpdates() {
        LoggerUtils.i(TAG, "registerForBackgroundUpdates");

        // Set up Broadcast Receiver
        Intent active = new Intent(BanjoApplication.getContext(), LocationChangedReceiver.class);
        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier broadcast for the same intent
        // is cancelled and replaced, so repeated calls leave only the newest one live.
        mBroadcast = PendingIntent.getBroadcast(BanjoApplication.getContext(), 0, active,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The passive provider only gets fixes other requests produce. The minimum time is
        // NO_POWER_FASTEST_FILTER, 2000 × 15 × 60 = 1,800,000 ms or 30 minutes, and the minimum
        // distance is 500 m.
        mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                GeoProvider.NO_POWER_FASTEST_FILTER, GeoProvider.DISTANCE_FILTER, mBroadcast);
    }

    @Override
    public void requestLocationUpdates(GeoListener listener) {
        if (isLocationEnabled()) {
            mGeoListeners.add(listener);

            // add to all enabled providers
            List<String> providers = mLocationManager.getProviders(true);
            for (String provider : providers) {
                // Each enabled provider gets the shared listener with at least 2000 ms and 500 m
                // between updates.
                mLocationManager.requestLocationUpdates(provider, BALANCED_FASTEST_FILTER, DISTANCE_FILTER,
                        mCompatLocationListener);
            }
        } else {
            // With no usable provider the listener is answered with null at once and is not
            // stored, so it needs no stop call.
            listener.onLocationUpdated(null);
        }
    }

    @Override
    public void requestForegroundLocationUpdates(Activity activity, GeoListener listener) {
        // on compat there are no location settings to check, so use the generic request
        requestLocationUpdates(listener);
    }

    @Override
    public void stopLocationUpdates(GeoListener listener) {
        // remove from geo listeners
        mGeoListeners.remove(listener);
        // The shared listener is removed from every provider only after the last GeoListener
        // leaves.
        if (mGeoListeners.isEmpty()) {
            // only remove from compat listeners if we do not have any more geo updates
            mLocationManager.removeUpdates(mCompatLocationListener);
        }
    }

    @Override
    public Location getLastLocation() {
        // try to get any location that is available
        List<String> providers = mLocationManager.getProviders(true);
        for (String provider : providers) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            // keep the best location one we have found so far
            if (GeoUtils.isBetterLocation(location, mLastLocation)) {
                // While mLastLocation is null, isBetterLocation returns true even for a null fix.
                // Once a best fix exists, null fixes never replace it.
                mLastLocation = location;
            }
        }

        return mLastLocation;
    }

    /**
     * Forwards only fixes; status and provider changes are ignored.
     */
    private class CompatLocationListener implements LocationListener {

        public CompatLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The manager calls back on the looper that registered the listener. Posting to the
            // handler moves batching and the listener calls onto the main looper.
            mHandler.sendLocationUpdate(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // not supported
        }

        @Override
        public void onProviderEnabled(String provider) {
            // not supported
        }

        @Override
        public void onProviderDisabled(String provider) {
            // not supported
        }
    }

    /**
     * Collects fixes for BATCH_DELAY and then picks the best. A burst from several providers
     * therefore produces one listener call instead of one per fix.
     */
    private class LocationHandler extends Handler {

        private static final int MSG_LOCATION_UPDATE = 10;
        private static final int MSG_BATCH = 20;
        /**
         * Example: fixes at 0, 50 and 150 ms form one batch handled at about 200 ms, and a fix at
         * 250 ms starts the next batch.
         */
        private static final long BATCH_DELAY = 200;

        private List<Location> mBatch = CollectionUtils.newArrayList();

        private LocationHandler() {
            // Bound to the main looper, so mBatch is only touched on that thread and needs no
            // locking.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

            case MSG_LOCATION_UPDATE:
                // add the location to the list
                addToBatch((Location) msg.obj);
                break;

            case MSG_BATCH:
                updateLocation();
                break;
            }
        }

        private void updateLocation() {
            List<Location> locations = new ArrayList<Location>(mBatch);
            // The snapshot is taken and the list cleared before processing, so any fix handled
            // afterwards starts a new batch.
            mBatch.clear();

            // find the best locations to send to listeners
            for (Location location : locations) {
                // The first fix ever is taken as is. After that, a fix replaces the best only when
                // better. For example, a 20 m accurate fix beats a 50 m one whose time is within 5
                // minutes.
                if (mLastLocation == null) {
                    mLastLocation = location;
                } else {
                    // we already have a location, lets determine if this one is better
                    if (GeoUtils.isBetterLocation(location, mLastLocation)) {
                        mLastLocation = location;
                    }
                }
            }

            // A copy is iterated, so a listener can call stopLocationUpdates inside its callback
            // without a ConcurrentModificationException.
            List<GeoListener> geoListeners = new ArrayList<GeoProvider.GeoListener>(mGeoListeners);
            for (GeoListener mGeoListener : geoListeners) {
                mGeoListener.onLocationUpdated(mLastLocation);
            }

            LoggerUtils.i(TAG, "Best Location : " + mLastLocation.toString());
        }

        public void sendLocationUpdate(Location location) {
            sendMessage(obtainMessage(MSG_LOCATION_UPDATE, location));
        }

        private void addToBatch(Location location) {
            // At most one MSG_BATCH is pending at a time. Later fixes join the open batch and do
            // not push its deadline back.
            if (!hasMessages(MSG_BATCH)) {
                // schedule batch processing
                sendMessageDelayed(obtainMessage(MSG_BATCH), BATCH_DELAY);
            }
            mBatch.add(location);
        }
    }

}
