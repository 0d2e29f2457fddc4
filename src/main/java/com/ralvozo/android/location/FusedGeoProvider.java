/*
 * Location source built on Google Play services' fused location API. init builds a GoogleApiClient
 * and starts connecting. When the connection is made, onConnected registers a no-power background
 * request that broadcasts to LocationChangedReceiver, and a suspended connection is reconnected.
 * Each GeoListener is wrapped in its own fused LocationListener and kept in mLocationListeners, so
 * stopLocationUpdates can unregister it. Calls made while the client is not connected answer the
 * listener with null at once. requestForegroundLocationUpdates first checks the location settings
 * and may start the system resolution dialog with REQUEST_CHECK_SETTINGS.
 */
package com.ralvozo.android.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.CollectionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Map;

import javax.inject.Inject;

public class FusedGeoProvider extends GeoProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Maps each GeoListener to the wrapper registered with the API. stopLocationUpdates looks the
     * wrapper up here to remove it.
     */
    protected final Map<GeoListener, LocationListener> mLocationListeners = CollectionUtils
            .newHashMap();

    private GoogleApiClient mGoogleApiClient;

    @Inject
    public FusedGeoProvider() {
        // empty
    }

    @Override
    public void init(Context context) {
        super.init(context);

        mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        // connect is asynchronous. Until onConnected runs, the request methods answer null and
        // getLastLocation returns null.
        mGoogleApiClient.connect();
    }

    @Override
    public void disconnect() {
        // google services
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Background updates are registered only once the client is connected, and again after
        // each reconnect.
        registerForBackgroundUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting brings onConnected back, which registers the background request again.
        mGoogleApiClient.connect();
    }

    /**
     * Failures are ignored, so the client stays disconnected and the request methods keep
     * answering null.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // do we want to track this??
    }

    private PendingIntent mBroadcast;

    @Override
    public void registerForBackgroundUpdates() {
        // Set up Broadcast Receiver
        Intent active = new Intent(BanjoApplication.getContext(), LocationChangedReceiver.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier broadcast for the same
        // intent, so only the newest one is live.
        mBroadcast = PendingIntent.getBroadcast(BanjoApplication.getContext(), 0, active,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // No-power priority gets only fixes other requests produce. The fastest interval is
        // 1,800,000 ms (30 minutes) and the smallest displacement is 500 m.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_NO_POWER)
                .setFastestInterval(NO_POWER_FASTEST_FILTER)
                .setSmallestDisplacement(DISTANCE_FILTER);

        // Any exception is swallowed. A failed registration leaves no background request and
        // reports nothing.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    locationRequest,
                    mBroadcast);
        } catch (Exception ex) {
            // if request fails do nothing ... fail silently
        }
    }

    @Override
    public void requestLocationUpdates(final GeoListener listener) {
        // This also requires isLocationEnabled, that is, some provider other than the passive one
        // must be on.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected() && isLocationEnabled()) {
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            // A new wrapper per call forwards each fix unchanged to the listener.
            LocationListener locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }
            };

            // Storing the wrapper before registering it keeps it findable by stopLocationUpdates.
            mLocationListeners.put(listener, locationListener);

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    locationRequest,
                    locationListener);
        } else {
            listener.onLocationUpdated(null);
        }
    }

    @Override
    public void requestForegroundLocationUpdates(final Activity activity, final GeoListener listener) {
        // No isLocationEnabled check here; the settings check below decides instead.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            final LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(
                            mGoogleApiClient,
                            builder.build());

            // The callback runs later, so this method returns before the listener hears anything.
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    Status status = result.getStatus();

                    switch (status.getStatusCode()) {
                    // Settings are satisfied, so the listener is registered the same way as in
                    // requestLocationUpdates.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.

                        LocationListener locationListener = new LocationListener() {

                            @Override
                            public void onLocationChanged(Location location) {
                                listener.onLocationUpdated(location);
                            }
                        };

                        mLocationListeners.put(listener, locationListener);

                        LocationServices.FusedLocationApi.requestLocationUpdates(
                                mGoogleApiClient,
                                locationRequest,
                                locationListener);
                        break;
                    // The listener gets no callback in this branch. The dialog's outcome goes to
                    // the activity under REQUEST_CHECK_SETTINGS, and a SendIntentException also
                    // leaves the listener without an answer.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling
                            // startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    activity,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // No dialog can help here, so null tells the listener that no location is
                    // coming.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have
                        // no way
                        // to fix the settings so we won't show the dialog.
                        listener.onLocationUpdated(null);
                        break;
                    }
                }
            });
        } else {
            // Without a connected client the settings cannot be checked, so null is delivered at
            // once.
            listener.onLocationUpdated(null);
        }
    }

    @Override
    public void stopLocationUpdates(GeoListener listener) {
        // While disconnected nothing is removed, and the map entry stays until a later call with a
        // connected client.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            // A listener that was never registered, or was already removed, gets null here, and
            // the API is not called.
            LocationListener locationListener = mLocationListeners.remove(listener);
            if (null != locationListener) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                        locationListener);
            }
        }
    }

    @Override
    public Location getLastLocation() {
        // Returns null when the client is not connected or the call throws.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            try {
                return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } catch (Exception ex) {
                // return null
            }
        }

        return null;
    }
}
