/*
 * Base for one kind of wearable notification: a subclass supplies the notification id, the data
 * path it handles and a builder filled from a synced DataMap, and may override getLargeImage.
 */
package com.ralvozo.android.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.wearable.DataMap;

public abstract class WearNotificationProvider {

    public final String TAG = getClass().getSimpleName();

    private Context mContext;

    protected WearNotificationProvider(Context context) {
        mContext = context;
    }

    /**
     * Returns null unless overridden, meaning no large image.
     */
    public Bitmap getLargeImage(DataMap data) {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract int getPushId();

    public abstract String getPushPath();

    public abstract NotificationCompat.Builder getNotification(DataMap dataMap);

}
