/*
 * Logs the user out by first asking the server to end the session. Only on success does it clear
 * local sign-in state for each service and open the login screen. clearPreferencesAndLogout does
 * the clearing and can be called on its own. Google+ sign-out needs a connected client, so when
 * the client is not connected it finishes later in onConnected. Local listeners learn of the
 * logout through an "action.logout" broadcast sent at the end.
 */
package com.ralvozo.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.LoginActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.http.BanjoClientProvider;
import com.ralvozo.android.http.LogoutRequest;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.model.search.EventSearch;
import com.ralvozo.android.model.search.PlaceSearch;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.service.sync.SyncUtils;
import com.ralvozo.android.social.FacebookLoginProvider;
import com.ralvozo.android.social.GPlusHandler;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoToast;
import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;

import org.apache.http.impl.client.BasicCookieStore;

public class LogoutProvider implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = LogoutProvider.class.getSimpleName();

    public void logout(final Context context, final String tag) {
        // Indeterminate and not cancelable, so the user waits until the request answers.
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, context.getString(R.string.logging_out), true, false);
        new LogoutRequest().delete(new OnResponseListener<StatusResponse>() {
            @Override
            public void onResponseSuccess(StatusResponse response) {
                progressDialog.dismiss();
                BanjoAnalytics.tag(tag, "Action", "Logout");
                // Local state is cleared only after the server confirms; on error the user stays
                // signed in and only a toast is shown.
                clearPreferencesAndLogout();
                LoginActivity.start(context);
            }

            @Override
            public void onResponseError(StatusResponse response) {
                progressDialog.dismiss();
                BanjoToast.showError();
            }
        });
    }

    public void clearPreferencesAndLogout() {
        GPlusHandler plusHandler = GPlusHandler.get();
        GoogleApiClient plusClient = plusHandler.getPlusClient();
        // The Google API client must be connected to sign out. If it is not, this object is
        // registered as a callback and the sign-out happens in onConnected, while the rest of this
        // method goes on at once.
        if(!plusHandler.isConnected()) {
            plusClient.registerConnectionCallbacks(this);
            plusHandler.connect();
        } else {
            plusHandler.logout();
        }

        new PlaceSearch().clearPref();
        new EventSearch().clearPref();
        RecentHistory.get().onLogout();

        AuthTokenProvider.get().clear();

        Me.get().reset();

        BanjoAnalytics.get().setCustomerInfo(null, null);
        Crashlytics.setUserIdentifier(null);

        SyncUtils.onLogout();

        Session session = FacebookLoginProvider.getActiveSessionFromCache();
        if(session != null) {
            // Closes the cached session and erases its token, then drops the active session, so a
            // later login starts a new session.
            session.closeAndClearTokenInformation();
        }
        Session.setActiveSession(null);

        // A new empty cookie store drops every cookie the HTTP client held.
        new BanjoClientProvider().getBanjoClient().setCookieStore(new BasicCookieStore());

        PushNotification.clearNotifications();

        // Notify local listeners that the user logged out
        LocalBroadcastManager.getInstance(BanjoApplication.getContext()).sendBroadcast(new Intent("action.logout"));
    }

    @Override
    public void onConnected(Bundle bundle) {
        LoggerUtils.d(TAG, "onConnected");
        GPlusHandler plusHandler = GPlusHandler.get();
        // Checked again, and this object unregisters first, so it signs out once and later
        // reconnects do not repeat it.
        if(plusHandler.isConnected()) {
            plusHandler.getPlusClient().unregisterConnectionCallbacks(this);
            plusHandler.logout();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs. The callbacks stay registered, so sign-out still happens when the client
        // connects again.
        LoggerUtils.d(TAG, "onConnectionSuspended");
    }
}
