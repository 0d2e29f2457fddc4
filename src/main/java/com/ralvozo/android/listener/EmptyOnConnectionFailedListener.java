package com.ralvozo.android.listener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Default action for Connection Failed listener: ignores the failure.
 */
public class EmptyOnConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Intentionally empty: a failed connection is neither reported nor retried.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

}
