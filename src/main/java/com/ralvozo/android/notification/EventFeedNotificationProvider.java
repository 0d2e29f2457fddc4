package com.ralvozo.android.notification;

import android.content.Context;

/**
 * Event notification for data items on a "feed" push path.
 */
public class EventFeedNotificationProvider extends EventNotificationProvider {

    public EventFeedNotificationProvider(Context context) {
        super(context);
    }
}
