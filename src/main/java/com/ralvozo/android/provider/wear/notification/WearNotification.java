/*
 * Base for notifications sent to a wearable. It holds the notification id, which subclasses pass
 * to the constructor and which is serialized as "notification_id". It also declares the shared
 * string keys for the data type and the extras.
 */
package com.ralvozo.android.provider.wear.notification;

import com.google.gson.annotations.SerializedName;

public abstract class WearNotification {

    public final static String DATA_TYPE_EVENT = "event";

    public final static String EXTRA_DATA = "extra.data";

    public final static String EXTRA_DATA_TYPE = "extra.type";

    public final static String EXTRA_SOURCE = "extra.source";

    public final static String EXTRA_SPORTS_BACKGROUND = "extra.sports.background";

    public final static String EXTRA_NOTIFICATION_BACKGROUND = "extra.notification.background";

    public final static String EXTRA_PUSH_PATH = "extra.push.path";

    public final static String EXTRA_PUSH_ID = "extra.id";

    @SerializedName("notification_id")
    int mNotificationId;

    public WearNotification(int notificationId) {
        mNotificationId = notificationId;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

}
