/*
 * Receives GCM broadcasts and tells the GCM library to hand them to the service class named by
 * GCM_INTENT_SERVICE.
 */
package com.ralvozo.android;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class BanjoGCMBroadcastReceiver extends GCMBroadcastReceiver {

    public static final String GCM_INTENT_SERVICE = "com.ralvozo.android.GCMIntentService";

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCM_INTENT_SERVICE;
    }
}
