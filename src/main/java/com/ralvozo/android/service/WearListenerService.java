/*
 * Receives data-layer and message callbacks from the Wearable API and turns data items into local
 * notifications. onCreate starts connecting the shared client. onDataChanged shows a notification
 * for each changed item typed as an event, choosing a provider by its push path, and cancels the
 * notification for each deleted item by its id. Messages and peer changes are only logged.
 */
package com.ralvozo.android.service;

import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvozo.android.notification.EventFeedNotificationProvider;
import com.ralvozo.android.notification.EventPushNotificationProvider;
import com.ralvozo.android.notification.NearbyEventNotificationProvider;
import com.ralvozo.android.provider.GoogleApiProvider;
import com.ralvozo.android.LoggerUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;

public class WearListenerService extends WearableListenerService {

    private static final String TAG = "WearableConnectionService";

    private GoogleApiClient mApiClient;

    @Override
    public void onCreate() {
        super.onCreate();

        mApiClient = GoogleApiProvider.getApiClient(getApplicationContext());
        // connect returns at once; the connection completes in the background.
        if(!mApiClient.isConnected()) {
            mApiClient.connect();
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);
        LoggerUtils.i(TAG, dataEventBuffer.toString());

        for (DataEvent dataEvent : dataEventBuffer) {
            DataMapItem dataItem = DataMapItem.fromDataItem(dataEvent.getDataItem());
            Uri uri = dataItem.getUri();
            DataMap data = dataItem.getDataMap();
            // getInt returns 0 when the id key is absent, and the deletion branch treats 0 as
            // missing.
            int pushId = data.getInt("extra.id");
            String pushPath = data.getString("extra.push.path");
            final String dataType = data.getString("extra.type");

            LoggerUtils.d(TAG, "uri: " + uri);
            LoggerUtils.i(TAG, "dataType: " + dataType);
            if(dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                // Items without the event type are ignored here, such as those from ShareService,
                // which carry no type key.
                if("event".equals(dataType) && pushPath != null) {
                    // The checks are substring matches in this order, so a path containing both
                    // push and feed goes to the push provider, and a path matching none shows
                    // nothing.
                    if(pushPath.contains("push")) {
                        new EventPushNotificationProvider(getApplicationContext()) .show(data);
                    }
                    else if(pushPath.contains("feed")) {
                        new EventFeedNotificationProvider(getApplicationContext()).show(data);
                    }
                    else if(pushPath.contains("nearby")) {
                        new NearbyEventNotificationProvider(getApplicationContext()).show(data);
                    }
                }
            }
            else if(dataEvent.getType() == DataEvent.TYPE_DELETED) {
                List<String> pathSegments = uri.getPathSegments();
                // Falls back to the last path segment as the id, so a URI ending in /42 gives 42;
                // if that segment is not a number, the error is logged and id 0 is cancelled.
                if(pushId == 0) {
                    String id = pathSegments.get(pathSegments.size() - 1);
                    try {
                        pushId = Integer.parseInt(id);
                    } catch (NumberFormatException e) {
                        LoggerUtils.e(TAG, "", e);
                    }
                }

                NotificationManagerCompat.from(getApplicationContext()).cancel(pushId);
            }
        }
        // Releases the buffer's data once every event has been processed.
        dataEventBuffer.close();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        LoggerUtils.i(TAG, new String(messageEvent.getData()));
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        LoggerUtils.i(TAG, peer.getId());
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        LoggerUtils.i(TAG, peer.getId());
    }
}
