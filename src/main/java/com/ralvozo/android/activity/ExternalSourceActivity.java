/*
 * Turns whatever launched the activity into an ExternalSource and then either delivers it at once
 * or sends the user to LoginActivity first. The launcher can be a deep-link URI, a widget
 * destination, a parcelable dream source, a push notification payload or a notification action.
 * The intent is checked in a fixed order, so a deep-link URI wins over any extras. The chosen
 * source is kept across recreation through the saved state bundle. After login, onActivityResult
 * hands the result to that source before the activity finishes.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralvozo.android.external.DeepLinkSource;
import com.ralvozo.android.external.Destination;
import com.ralvozo.android.external.ExternalSource;
import com.ralvozo.android.external.NotificationAction;
import com.ralvozo.android.external.NotificationActionSource;
import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.external.PushNotificationSource;
import com.ralvozo.android.external.WidgetSource;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.GroupNotificationProvider;
import com.ralvozo.android.util.IntentBuilder;

import java.util.HashMap;

import javax.inject.Inject;

public class ExternalSourceActivity extends BaseActivity {
    public static final String LOGIN_ACTION = "external.login.action";
    public static final int REQUEST_CODE_LOGIN = 1000;

    /**
     * Set once in onCreate, either from the launch intent or from the saved bundle.
     * onSaveInstanceState and onActivityResult both read it.
     */
    private ExternalSource mExternalSource;
    /**
     * Filled by the members adapter. It is read only in the push branch, to update the badge
     * count.
     */
    @Inject
    Notifications mNotifications;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh launch parses the intent and starts delivery or login. After recreation the
        // login may already be under way, so the stored source is restored instead.
        if (savedInstanceState == null) {
            Uri deepLinkUri = getIntent().getData();
            if (deepLinkUri != null) {
                mExternalSource = new DeepLinkSource(getIntent(), deepLinkUri);
            } else if (getIntent().hasExtra("extra.widget")) {
                Destination destination = (Destination) getIntent().getSerializableExtra("extra.widget");
                HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("extra.params");
                mExternalSource = new WidgetSource(destination, params);
            } else if (getIntent().hasExtra("extra.dream")) {
                mExternalSource = (ExternalSource) getIntent().getParcelableExtra("extra.dream");
            } else if (getIntent().hasExtra("extra.params")) {
                PushNotification pushNotification
                        = (PushNotification) getIntent().getSerializableExtra("extra.params");

                pushNotification.updateBadgeCount(mNotifications);

                mExternalSource = new PushNotificationSource(pushNotification);

                //clear the grouped notifications
                if (pushNotification.getDestination() == Destination.NOTIFICATION
                        || pushNotification.getDestination() == Destination.EVENT_FEED) {
                    GroupNotificationProvider.get().removeAll();
                }

            } else if (getIntent().hasExtra("extra.push.action")) {
                NotificationAction action
                        = (NotificationAction) getIntent().getParcelableExtra("extra.push.action");
                mExternalSource = new NotificationActionSource(action);
            }

            // Delivery needs both a token and a loaded user. If either is missing, LoginActivity
            // gets LOGIN_ACTION, so its startDashboard only sets RESULT_OK and finishes without
            // opening the dashboard. The result then comes back here under REQUEST_CODE_LOGIN.
            if (AuthTokenProvider.get().isAuthenticated() && Me.get().getMeUser() != null) {
                mExternalSource.deliver(this);
                finish();
            } else {
                IntentBuilder intentBuilder = new IntentBuilder(ExternalSourceActivity.this, LoginActivity.class);
                intentBuilder.withFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentBuilder.withString("extra.action", LOGIN_ACTION);
                intentBuilder.startActivityForResult(ExternalSourceActivity.this, REQUEST_CODE_LOGIN);
            }
        } else {
            mExternalSource = (ExternalSource) savedInstanceState.getParcelable("extra.external.source");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.external.source", mExternalSource);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the source, whatever its request code. The source acts on the
        // request and result codes, and the activity then finishes.
        mExternalSource.onActivityResult(this, requestCode, resultCode);
        finish();
    }
}
