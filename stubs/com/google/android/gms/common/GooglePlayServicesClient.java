/*
 * Stand-in for Google Play services' GooglePlayServicesClient callbacks, which the served
 * play-services versions no longer have; the stand-in PlusClient reports through them.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
