/*
 * Stand-in for the Google+ SDK's PlusClient (+Builder), which no registry serves. Google Play
 * services can't be reached here: connect() reports SERVICE_MISSING to the failure listeners on
 * the main thread, so the client never connects and never calls its connection callbacks.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public class PlusClient {

    private final List<GooglePlayServicesClient.OnConnectionFailedListener> mFailedListeners =
            new ArrayList<GooglePlayServicesClient.OnConnectionFailedListener>();

    PlusClient(GooglePlayServicesClient.OnConnectionFailedListener listener) {
        mFailedListeners.add(listener);
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GooglePlayServicesClient.OnConnectionFailedListener listener
                        : new ArrayList<GooglePlayServicesClient.OnConnectionFailedListener>(mFailedListeners)) {
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * Null: no account is ever signed in.
     */
    public String getAccountName() {
        return null;
    }

    public void clearDefaultAccount() {
    }

    /**
     * Unlike the library's client, this stub keeps no callbacks, so registering one has no effect.
     */
    public void registerConnectionCallbacks(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
    }

    public void unregisterConnectionCallbacks(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
    }

    public void unregisterConnectionFailedListener(
            GooglePlayServicesClient.OnConnectionFailedListener listener) {
        mFailedListeners.remove(listener);
    }

    public static class Builder {

        private final GooglePlayServicesClient.OnConnectionFailedListener mListener;

        /**
         * The context and the connection callbacks are dropped, unlike the library's builder,
         * which hands both to the client it builds.
         */
        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                GooglePlayServicesClient.OnConnectionFailedListener listener) {
            mListener = listener;
        }

        /**
         * Scopes are ignored here, unlike the library's builder, which passes them on for sign-in.
         */
        public Builder setScopes(String... scopes) {
            return this;
        }

        /**
         * Activity types are ignored here, unlike the library's builder, which passes them on for
         * sign-in.
         */
        public Builder setVisibleActivities(String... activityTypes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(mListener);
        }
    }
}
