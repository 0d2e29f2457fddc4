package com.ralvozo.android.notification;

import android.content.Context;

/**
 * Event notification for data items on a "nearby" push path.
 */
public class NearbyEventNotificationProvider extends EventNotificationProvider {

    public NearbyEventNotificationProvider(Context context) {
        super(context);
    }
}
