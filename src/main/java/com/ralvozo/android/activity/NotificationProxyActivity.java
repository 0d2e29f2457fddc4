/*
 * Serves as a short-lived stop for notification taps. It tags an analytics event from the
 * launching intent's tag extras and cancels the notification whose id is in extra.id. It then
 * starts the intent carried in extra.pending.intent and finishes at once, whether or not an intent
 * or extras were present.
 */
package com.ralvozo.android.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.util.analytics.BanjoAnalytics;

/**
 * Utility activity for launching pending open intent from notifications.
 * This activity allows us to cancel notifications with analytics
 */
public class NotificationProxyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String tagName = intent.getStringExtra("key.tag.name");
            String tagData = intent.getStringExtra("key.tag.data");
            BanjoAnalytics.tag(tagName, "Action", tagData);

            // Zero counts as no id, so a notification posted with id 0 would not be cancelled
            // here.
            int id = intent.getIntExtra("extra.id", 0);
            if (id != 0) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }

            // If this extra is missing, nothing is opened and the proxy still finishes.
            Intent openIntent = intent.getParcelableExtra("extra.pending.intent");
            if (openIntent != null) {
                startActivity(openIntent);
            }

        }

        //no need to hang around
        finish();
    }

}
