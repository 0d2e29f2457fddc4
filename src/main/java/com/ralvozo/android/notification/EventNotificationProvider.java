/*
 * Builds and posts a watch notification from a DataMap. show records the push id and path from the
 * map and posts the result of getNotification. getNotification parses the JSON payload into a
 * WearEventNotification and takes the title and text from it, and getLargeImage adds a wearable
 * background when the asset yields a bitmap. The push id and path are instance state that each
 * show call overwrites, so the getters report the most recent data map.
 */
package com.ralvozo.android.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.wear.notification.WearEventNotification;
import com.ralvozo.android.provider.wear.notification.WearNotification;
import com.ralvozo.android.util.AssetUtils;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.android.gms.wearable.DataMap;

/**
 * Shows an event notification from the DataMap that the phone's provider.wear providers put.
 * Loading the background blocks, so show runs on the listener's worker thread.
 */
public abstract class EventNotificationProvider extends WearNotificationProvider {

    private int mPushId;
    private String mPushPath;

    protected EventNotificationProvider(Context context) {
        super(context);
    }

    public void show(DataMap data) {
        // The id must be stored before notify, which reads it back through getPushId; posting
        // under the same id replaces a notification already shown with that id.
        mPushId = data.getInt(WearNotification.EXTRA_PUSH_ID);
        mPushPath = data.getString(WearNotification.EXTRA_PUSH_PATH);
        NotificationManagerCompat.from(getContext()).notify(getPushId(), getNotification(data).build());
    }

    @Override
    public int getPushId() {
        return mPushId;
    }

    @Override
    public String getPushPath() {
        return mPushPath;
    }

    @Override
    public Bitmap getLargeImage(DataMap data) {
        return AssetUtils.createBitmap(getContext(), data.getAsset(WearNotification.EXTRA_NOTIFICATION_BACKGROUND));
    }

    @Override
    public NotificationCompat.Builder getNotification(DataMap dataMap) {
        WearEventNotification notification = JsonUtils.fromJson(dataMap.getString(WearNotification.EXTRA_DATA),
                WearEventNotification.class);
        SocialEvent event = notification.getSocialEvent();

        // A null social event leaves the title unset instead of failing, and the headline is set
        // as the text in every case.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.ic_notification_status)
                .setContentTitle(event != null ? event.getName() : null)
                .setContentText(notification.getHeadline());

        Bitmap background = getLargeImage(dataMap);
        if (background != null) {
            builder.extend(new NotificationCompat.WearableExtender().setBackground(background));
        }
        return builder;
    }
}
