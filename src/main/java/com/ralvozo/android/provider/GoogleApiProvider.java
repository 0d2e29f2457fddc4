/*
 * Holds one process-wide GoogleApiClient with the Wearable API, built on first request and handed
 * to every later caller. It is never connected here, so callers connect it themselves, as
 * GoogleClientOperation and WearListenerService do.
 */
package com.ralvozo.android.provider;

import android.content.Context;
import android.os.Bundle;

import com.ralvozo.android.LoggerUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

public class GoogleApiProvider {

    private static final String TAG = "GoogleApiProvider";

    /**
     * Static, so every service in the process shares one client and one connection state.
     */
    private static GoogleApiClient sClient;

    public static GoogleApiClient getApiClient(Context context) {
        // Only the first caller's context is used; the context passed on later calls is ignored
        // once the client exists.
        if(sClient == null) {
            sClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            LoggerUtils.d(TAG, "onConnected:" + bundle);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            LoggerUtils.d(TAG, "onConnectionSuspended:" + i);
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            LoggerUtils.d(TAG, "onConnectionFailed:" + connectionResult);
                        }
                    })
                    .addApi(Wearable.API)
                    .build();
        }

        return sClient;
    }

}
