/*
 * Receives location-change broadcasts and acts on them. If background location is enabled, it
 * schedules a delayed upload of the location. Each fix is also handed on to a wear service started
 * under a wake lock. The field injection in onReceive must run before mGeoProvider is read. One
 * static handler is shared by all receiver instances, so updates that arrive close together
 * collapse into a single request.
 */
package com.ralvozo.android.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.LocationsRequest;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.service.wear.WearLocationService;

import javax.inject.Inject;

public class LocationChangedReceiver extends WakefulBroadcastReceiver {

    public static final String TAG = LocationChangedReceiver.class.getSimpleName();

    /**
     * Debounce window in milliseconds: 5000.
     */
    public static final int LOCATION_SEND_DELAY = 5 * 1000;
    /**
     * Created lazily by getHandler(), so it binds to the looper of whichever thread first calls
     * it.
     */
    static SendLocationHandler sHandler;
    @Inject
    GeoProvider mGeoProvider;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents carrying a location under this extra are handled. Any other intent is
        // ignored. CompatGeoProvider's LocationManager names the fix "location".
        String key = intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED) ? LocationManager.KEY_LOCATION_CHANGED : "com.google.android.location.LOCATION";
        if (intent.hasExtra(key)) {
            Location location = intent.getParcelableExtra(key);
            if (location == null) {
                return;
            }

            LoggerUtils.d(TAG, "location updated: " + location.toString());
            ((BanjoApplication) BanjoApplication.getContext()).inject(this);
            if (mGeoProvider.isBackgroundLocationEnabled()) {
                sendLocationsRequest();
            }

            //pass the new location on to the wear service
            startWakefulService(context, WearLocationService.getIntent(context, location));
        }
    }

    private void sendLocationsRequest() {
        // Dropping any pending send before queuing a new one debounces: fixes at 0 s and 3 s
        // produce one request at 8 s.
        getHandler().removeMessages(SendLocationHandler.MSG_SEND_LOCATION);
        // getHandler() on the line above guarantees sHandler is non-null before Message.obtain
        // targets it.
        getHandler().sendMessageDelayed(
                Message.obtain(sHandler, SendLocationHandler.MSG_SEND_LOCATION), LOCATION_SEND_DELAY);
    }

    private static SendLocationHandler getHandler() {
        if (sHandler == null) {
            sHandler = new SendLocationHandler();
        }
        return sHandler;
    }

    static class SendLocationHandler extends Handler {

        public static final int MSG_SEND_LOCATION = 5;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEND_LOCATION:
                    LoggerUtils.d(TAG, "sending location");
                    final BaseRequest<StatusResponse> request = new LocationsRequest()
                            .putReferrer("Background");
                    // The posting call is chosen by the handler's looper: post() on the main
                    // looper, postSynchronous() on any other.
                    if (getLooper() == Looper.getMainLooper()) {
                        request.post();
                    } else {
                        request.postSynchronous();
                    }
                    break;
            }
        }
    }

}
