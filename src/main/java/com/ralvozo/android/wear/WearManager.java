/*
 * Keeps the phone's notifications on a paired wearable in step with the app, storing each one as a
 * data item in the Wearable data layer. A lazily created singleton owns one GoogleApiClient. Its
 * constructor first deletes stored items whose event is no longer live, then re-sends the rest.
 * sendNotification writes items, removeNotifications and cleanEventNotifications delete them, and
 * getNotifications and updateNotification read them back, filtering on each item's stored push
 * path when a filter is given. Whether anything is sent depends on shouldShowWearNotifications.
 */
package com.ralvozo.android.wear;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.provider.wear.EventFeedNotificationProvider;
import com.ralvozo.android.provider.wear.EventNotificationProvider;
import com.ralvozo.android.provider.wear.EventPushNotificationProvider;
import com.ralvozo.android.provider.wear.NearbyEventNotificationProvider;
import com.ralvozo.android.provider.wear.WearNotificationProvider;
import com.ralvozo.android.provider.wear.notification.WearEventNotification;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.GoogleClientOperation;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WearManager {

    public static final String WEARABLE_REFERRER = "AndroidWearV2";
    /**
     * Seconds that isNodeConnected waits for a blocking connect.
     */
    private static final int CONNECT_TIMEOUT = 10;

    public static final String KEY_WEAR_NOTIFICATIONS = "key.wear.notifications";
    public static final String KEY_WEAR_ENABLED = "key.wear.enabled";

    private static final String TAG = "WearManager";

    /**
     * Created on the first get call and shared afterwards.
     */
    protected static WearManager sInstance;

    private GoogleApiClient mClient;
    private final Pref mPref;

    public static WearManager get() {
        if (sInstance == null) {
            sInstance = new WearManager();
        }
        return sInstance;
    }

    /**
     * Cleaning runs before updating, so expired events are deleted rather than re-sent.
     */
    protected WearManager() {
        mClient = createApiClient();
        mPref = new Pref(TAG);
        cleanEventNotifications();
        updateNotification();
    }

    public GoogleApiClient getClient() {
        return mClient;
    }

    /**
     * The connection callbacks only log; the client is connected when isNodeConnected needs it.
     */
    private static GoogleApiClient createApiClient() {
        return new GoogleApiClient.Builder(BanjoApplication.getContext())
            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    LoggerUtils.d(TAG, "onConnected:" + bundle);
                }

                @Override
                public void onConnectionSuspended(int i) {
                    LoggerUtils.d(TAG, "onConnectionSuspended:" + i);
                }
            })
            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    LoggerUtils.d(TAG, "onConnectionFailed:" + connectionResult);
                }
            })
            .addApi(Wearable.API)
            .build();
    }

    /**
     * True only when the client is connected, connecting first if needed, and at least one node is
     * reported connected. Blocks the calling thread for up to CONNECT_TIMEOUT seconds plus the
     * node query.
     */
    public boolean isNodeConnected() {
        boolean connected = mClient.isConnected();
        if (!connected) {
            ConnectionResult result = mClient.blockingConnect(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            connected = result.isSuccess();
        }

        if (connected) {
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mClient).await();
            return CollectionUtils.isNotEmpty(nodes.getNodes());
        } else {
            return false;
        }
    }

    /**
     * Returns true when the write was attempted, whatever status the put reports. When wear
     * notifications are turned off, it deletes every stored item instead and returns false.
     */
    public boolean sendNotification(final WearNotificationProvider provider) {
        boolean sent = false;

        if (!shouldShowWearNotifications()) {
            removeNotifications(null);
        } else if (provider.isInitialized() && isNodeConnected()) {
            new GoogleClientOperation(mClient) {
                @Override
                protected void run(GoogleApiClient client) {
                    PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(provider.getPushPath());

                    provider.putData(putDataMapRequest.getDataMap());
                    // A fresh timestamp makes each put differ from the stored item, so the data
                    // layer treats it as a change even when the provider's data is the same.
                    putDataMapRequest.getDataMap().putLong("WearManager", System.currentTimeMillis());
                    DataApi.DataItemResult result =
                        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest()).await();
                    LoggerUtils.i(TAG, "Send Notification : " + provider.getPushId() + " " + result.getStatus().toString());
                }
            }.run();
            sent = true;
        }
        return sent;
    }

    /**
     * A null filter removes every item; otherwise only items whose stored push path contains the
     * filter are removed. Each removed item also cancels the phone notification under its stored
     * id, which is 0 if the item has none.
     */
    public void removeNotifications(final String filter) {
        new GoogleClientOperation(mClient) {

            @Override
            protected void run(GoogleApiClient client) {
                DataItemBuffer dataItems = Wearable.DataApi.getDataItems(client).await();
                for (DataItem dataItem : dataItems) {
                    DataMapItem item = DataMapItem.fromDataItem(dataItem);
                    DataMap extras = item.getDataMap();
                    String path = extras.getString("extra.push.path");
                    int pushId = extras.getInt("extra.id");

                    if (filter == null || StringUtils.contains(path, filter)) {
                        DataApi.DeleteDataItemsResult deleteResult =
                            Wearable.DataApi.deleteDataItems(client, dataItem.getUri()).await();
                        LoggerUtils.d(TAG, "Deleting from " + path + deleteResult.getStatus().toString());
                        NotificationManagerCompat manager = NotificationManagerCompat.from(BanjoApplication.getContext());
                        manager.cancel(pushId);
                    }
                }
                dataItems.release();
            }
        }.run();
    }

    /**
     * Collects the notifications stored under matching push paths, using the same filter rule as
     * removeNotifications. The list is filled from inside the operation's run, and a JSON value
     * that decodes to null is added as null.
     */
    public List<WearEventNotification> getNotifications(final String filter) {
        final List<WearEventNotification> notificationList = CollectionUtils.newArrayList();
        new GoogleClientOperation(mClient) {

            @Override
            protected void run(GoogleApiClient client) {
                DataItemBuffer dataItems = Wearable.DataApi.getDataItems(client).await();
                for (DataItem dataItem : dataItems) {
                    DataMapItem item = DataMapItem.fromDataItem(dataItem);
                    DataMap extras = item.getDataMap();
                    String path = extras.getString("extra.push.path");

                    if (filter == null || StringUtils.contains(path, filter)) {
                        String json = extras.getString("extra.data");
                        LoggerUtils.i(TAG, "json: " + json);
                        WearEventNotification notification = JsonUtils.fromJson(json, WearEventNotification.class);
                        notificationList.add(notification);
                    }
                }
                dataItems.release();
            }
        }.run();
        return notificationList;
    }

    public void updateNotification() {
        updateNotification(null, false);
    }

    /**
     * Re-sends every stored notification that matches filter, each through a provider rebuilt from
     * it; null entries from getNotifications are skipped.
     */
    public void updateNotification(final String filter, final boolean forceUpdate) {
        new GoogleClientOperation(mClient) {
            @Override
            protected void run(GoogleApiClient client) {
                List<WearEventNotification> events = getNotifications(filter);

                for (WearEventNotification event : events) {
                    if (event != null) {
                        sendNotification(getNotificationProvider(event, forceUpdate));
                    }
                }
            }
        }.run();
    }

    /**
     * The event source picks the provider: "push" and "nearby" get their own providers, and any
     * other source gets the feed provider, all keyed by the event id. With forceUpdate the
     * provider gets only that id, without the stored event, score, headline and editorials;
     * otherwise all four are copied in.
     */
    private WearNotificationProvider getNotificationProvider(WearEventNotification event, boolean forceUpdate) {
        EventNotificationProvider notice;
        String network = event.getEventSource();
        if (network.equals("push")) {
            notice = new EventPushNotificationProvider(event.getSocialEvent().getId());
        } else if (network.equals("nearby")) {
            notice = new NearbyEventNotificationProvider(event.getSocialEvent().getId());
        } else {
            notice = new EventFeedNotificationProvider(event.getSocialEvent().getId());
        }

        if (!forceUpdate) {
            notice.setSocialEvent(event.getSocialEvent())
                .setScoreResponse(event.getSportsScoreResponse())
                .setHeadLine(event.getHeadline())
                .setEditorials(event.getEditorials());
        }

        return notice;
    }

    /**
     * All three must hold: API level JELLY_BEAN_MR2 or higher, wear not disabled in
     * BanjoConfigurations, and the user setting on.
     */
    public boolean shouldShowWearNotifications() {
        BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
        return ResourceUtils.isApiGreaterThanOrEqual(Build.VERSION_CODES.JELLY_BEAN_MR2) &&
            !config.isWearDisabled() && isWearUserSettingEnabled();
    }

    /**
     * Turning the setting off also deletes every stored item, in a background operation since
     * removeNotifications waits on data layer calls. Turning it on sends nothing by itself.
     */
    public void setWearUserSettingEnabled(boolean enabled) {
        mPref.putBoolean(KEY_WEAR_ENABLED, enabled);

        if (!enabled) {
            AsyncRunner.execute(new AsyncOperation<Void>() {
                @Override
                public Void doInBackground() {
                    removeNotifications(null);
                    return null;
                }
            });
        }
    }

    public boolean isWearUserSettingEnabled() {
        // Defaults to enabled when the preference was never written.
        return mPref.getBoolean(KEY_WEAR_ENABLED, true);
    }

    /**
     * Deletes each stored item whose event is not live between its start and end times, including
     * items whose JSON does not decode or holds no event. Unlike removeNotifications, it leaves
     * the phone notifications in place.
     */
    public void cleanEventNotifications() {
        new GoogleClientOperation(mClient) {

            @Override
            protected void run(GoogleApiClient client) {
                DataItemBuffer dataItems = Wearable.DataApi.getDataItems(client).await();
                for (DataItem dataItem : dataItems) {
                    DataMapItem item = DataMapItem.fromDataItem(dataItem);
                    DataMap extras = item.getDataMap();
                    String path = extras.getString("extra.push.path");
                    String json = extras.getString("extra.data");
                    WearEventNotification notification = JsonUtils.fromJson(json, WearEventNotification.class);

                    final SocialEvent event = notification != null ? notification.getSocialEvent() : null;
                    boolean isLive = event != null && DateTimeUtils.isLive(event.getStartsAt(), event.getEndsAt());

                    if (!isLive) {
                        DataApi.DeleteDataItemsResult result = Wearable.DataApi.deleteDataItems(client, item.getUri()).await();
                        LoggerUtils.i(TAG, "Clean Notification : " + path + " " + result.getStatus().toString());
                    }
                }
                dataItems.release();
            }
        }.run();
    }
}
