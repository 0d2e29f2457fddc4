/*
 * Receives messages and data changes from a paired wearable. An "event" message carries a
 * SocialEvent as JSON and opens the event feed. The static sPendingEventId stops the same event
 * from opening twice until onEventStarted clears it. A changed data item under a share path starts
 * the share service and then deletes that item, and a deleted data item cancels the phone
 * notification whose id it carries. Peer connects and disconnects are only tagged in analytics and
 * logged.
 */
package com.ralvozo.android.wear;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.service.wear.WearShareService;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.GoogleClientOperation;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;

public class WearListenerService extends WearableListenerService {

    private static final String TAG = "WearableConnectionService";
    public static final String SHARE_PATH_PREFIX = "share";
    public static final String MESSAGE_EVENT = "event";
    /**
     * Id of the last event opened from a wearable message, or null when none is pending;
     * onMessageReceived and onEventStarted both read and write it.
     */
    public static String sPendingEventId;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        LoggerUtils.i(TAG, messageEvent.toString());
        if (messageEvent.getPath().equals(MESSAGE_EVENT)) {
            byte[] data = messageEvent.getData();
            if (data != null) {
                String eventJson = new String(data);
                SocialEvent event = JsonUtils.fromJson(eventJson, SocialEvent.class);
                // A message whose event id equals the pending one is dropped, so repeated sends
                // open the feed only once; events without an id are ignored.
                if (event != null && event.getId() != null && !StringUtils.equals(event.getId(), sPendingEventId)) {
                    sPendingEventId = event.getId();
                    // NEW_TASK is needed to start an activity from a service context, and
                    // SINGLE_TOP reuses the feed if it is already on top.
                    new IntentBuilder(getApplicationContext(), EventFeedActivity.class)
                        .withParcelable("extra.place", event)
                        .withReferrer(WearManager.WEARABLE_REFERRER)
                        .withFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withFlag(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .startActivity(getApplicationContext());

                }
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        BanjoBackgroundAnalytics.tag("Wear", "Action", "Connected");
        LoggerUtils.i(TAG, peer.getId());
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        BanjoBackgroundAnalytics.tag("Wear", "Action", "Disconnected");
        LoggerUtils.i(TAG, peer.getId());
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        LoggerUtils.i(TAG, dataEvents.toString());

        for (DataEvent event : dataEvents) {
            DataMapItem item = DataMapItem.fromDataItem(event.getDataItem());
            Uri uri = item.getUri();
            DataMap extras = item.getDataMap();
            // getInt gives 0 when the key is missing, which the deleted branch treats as no id.
            int pushId = extras.getInt("extra.id");
            List<String> segments = uri.getPathSegments();

            if (event.getType() == DataEvent.TYPE_CHANGED) {
                //Got a share request
                String dataType = segments.get(0);
                LoggerUtils.i(TAG, "dataType: " + dataType);
                if (StringUtils.startsWith(dataType, SHARE_PATH_PREFIX)) {
                    performShare(uri, extras);
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                if (pushId == 0) {
                    // Falls back to the last path segment as the id, so a path ending in 42 gives
                    // pushId 42. If that segment is not a number, the error is logged and pushId
                    // stays 0.
                    String id = segments.get(segments.size() - 1);
                    try {
                        pushId = Integer.parseInt(id);
                    } catch (NumberFormatException e) {
                        LoggerUtils.e(TAG, "", e);
                    }
                }

                NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
                manager.cancel(pushId);
            }
        }

        dataEvents.close();
    }

    /**
     * Reads the provider name, text and url from the item and starts the share service with them.
     * It then deletes the handled data item at uri using the client held by WearManager.
     */
    private void performShare(final Uri uri, DataMap extras) {
        String providerName = extras.getString("extra.network.provider");
        SocialProvider provider = SocialProvider.from(providerName);

        String text = extras.getString("extras.text.share");
        String url = extras.getString("extras.url.share");

        startService(WearShareService.getIntent(getApplicationContext(), provider, text, url));

        GoogleApiClient client = WearManager.get().getClient();
        new GoogleClientOperation(client) {
            @Override
            protected void run(GoogleApiClient client) {
                Wearable.DataApi.deleteDataItems(client, uri);
            }
        }.run();
    }

    /**
     * Called when an event has started; clears the pending id only if it matches, so a later
     * message for that event can open the feed again.
     */
    public static void onEventStarted(SocialEvent event) {
        if (StringUtils.equals(event.getId(), sPendingEventId)) {
            sPendingEventId = null;
        }
    }
}
