/*
 * Starts NotificationProviderService when a broadcast announces that a consumer is available, and
 * ignores broadcasts with any other action or none.
 */
package com.ralvozo.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BanjoConsumerReceiver extends BroadcastReceiver {

    private static final String ACTION_CONSUMER_AVAILABLE = "banjo.action.consumer.available";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CONSUMER_AVAILABLE.equals(intent.getAction())) {
            context.startService(new Intent(context, NotificationProviderService.class));
        }
    }
}
