/*
 * Removes a notification everywhere. onHandleIntent deletes every synced data item whose stored
 * push path contains the requested path, then cancels the notification with the given id on this
 * device. Deleting the items raises deletion events on connected nodes, where a listener such as
 * WearListenerService cancels its copy by id.
 */
package com.ralvozo.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvozo.android.provider.GoogleApiProvider;
import com.ralvozo.android.provider.GoogleClientOperation;
import com.ralvozo.android.LoggerUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

public class WearNotificationCancelService extends IntentService {

    public static final String TAG = WearNotificationCancelService.class.getSimpleName();

    public WearNotificationCancelService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            // Defaults to 0 when the id extra is missing.
            int pushId = intent.getIntExtra("extra.id", 0);
            // The intent key is extras.push.path, while data items store extra.push.path;
            // getCancelIntent writes the former.
            final String pushPath = intent.getStringExtra("extras.push.path");

            GoogleApiClient client = GoogleApiProvider.getApiClient(getApplicationContext());
            new GoogleClientOperation(client) {
                @Override
                protected void run(GoogleApiClient client) {
                    // Fetches every data item visible to this client, not only the ones under one
                    // path.
                    DataItemBuffer dataItems = Wearable.DataApi.getDataItems(client).await();
                    try {
                    for(DataItem dataItem : dataItems) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                        DataMap dataMap = dataMapItem.getDataMap();
                        String path = dataMap.getString("extra.push.path");
                        // This is a substring match, so a requested path of /event/push matches
                        // /event/push/7 as well as /event/push itself; when no path was requested,
                        // nothing is deleted.
                        if(path != null && pushPath != null && path.contains(pushPath)) {
                            DataApi.DeleteDataItemsResult result = Wearable.DataApi.deleteDataItems(client, dataItem.getUri()).await();
                            LoggerUtils.i(TAG, "Cancel Push : " + pushPath + " " + result.toString());
                        }
                    }
                    } finally {
                        // Released in finally so the buffer is freed even if a delete throws.
                        dataItems.release();
                    }
                }
            }.run();

            // Cancel Notification On Mobile
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // Runs even when the connection failed, because the operation then returns without
            // deleting.
            notificationManager.cancel(pushId);
        }
    }

    public static Intent getCancelIntent(Context context, int pushId) {
        return new Intent(context, WearNotificationCancelService.class)
            .putExtra("extra.id", pushId);
    }

    public static Intent getCancelIntent(Context context, int pushId, String pushPath) {
        return getCancelIntent(context, pushId)
            .putExtra("extras.push.path", pushPath);
    }
}
