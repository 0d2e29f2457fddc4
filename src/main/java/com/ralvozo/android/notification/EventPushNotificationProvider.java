package com.ralvozo.android.notification;

import android.content.Context;

/**
 * Event notification for data items on a "push" push path.
 */
public class EventPushNotificationProvider extends EventNotificationProvider {

    public EventPushNotificationProvider(Context context) {
        super(context);
    }
}
