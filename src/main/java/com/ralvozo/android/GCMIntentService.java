/*
 * Handles GCM callbacks: registration, unregistration and errors are only logged, while each
 * incoming message's "message" extra is parsed as JSON into a PushNotification and delivered.
 */
package com.ralvozo.android;

import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.util.json.JsonUtils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        // The sender ID passed to the GCM base class is read from the gcm_sender_id string
        // resource through the application context.
        super(BanjoApplication.getContext().getString(R.string.gcm_sender_id));
    }

    @Override
    protected void onRegistered(Context context, String gcmId) {
        LoggerUtils.i(TAG, gcmId);
    }

    @Override
    protected void onUnregistered(Context context, String gcmId) {
        LoggerUtils.i(TAG, gcmId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        final String json = intent.getExtras().getString("message");
        LoggerUtils.i(TAG, json);
        PushNotification notification = JsonUtils.fromJson(json, PushNotification.class);
        // A null parse result is reported to Crashlytics as a non-fatal exception instead of being
        // delivered.
        if (notification != null) {
            notification.deliver();
        } else {
            Crashlytics.logException(new RuntimeException("Empty push body"));
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        LoggerUtils.i(TAG, errorId);
    }
}
