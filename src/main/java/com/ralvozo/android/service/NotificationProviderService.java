/*
 * Long-running service that links the app to a consumer service in another package. It binds to
 * that service through NotificationProviderConnection and receives requests on its own Messenger,
 * handled by IncomingHandler. Zipped JSON BanjoMessages are decoded off the main thread and routed
 * by response type to CompanionUtils handlers, which answer through the same connection; image
 * requests answer through an ImageListener with Base64 bitmaps. File-transfer results are kept in
 * static fields, so callers can read the latest path and later delete every received file. Logout
 * broadcasts, Me updates and force-upgrade bus events each send a message to the remote side.
 */
package com.ralvozo.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.event.ConsumerNotificationEvent;
import com.ralvozo.android.event.ForceUpdateEvent;
import com.ralvozo.android.imagecache.ImageListener;
import com.ralvozo.android.imagecache.ImageOperation;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.provider.ForceUpgradeProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.util.json.JsonUtils;
import com.ralvozo.snotifications.model.common.message.BanjoMessage;
import com.ralvozo.snotifications.model.common.response.ConnectionResponse;
import com.ralvozo.snotifications.model.common.response.ImageResponse;
import com.ralvozo.snotifications.model.common.response.MeResponse;
import com.ralvozo.snotifications.model.common.response.ResponseType;
import com.squareup.otto.Subscribe;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class NotificationProviderService extends Service implements Me.OnMeUserUpdateListener {

    public static final String TAG = "NotificationProviderService";
    public static final int REQUEST_UPDATE_CALLBACKS = 1000;
    public static final String KEY_PATH = "key.path";
    public static final String KEY_RESULT = "key.result";
    public static final String KEY_ID = "key.id";
    public static final String KEY_DATA = "key.data";

    private NotificationProviderConnection mNotificationProviderConnection;
    /**
     * Static, so it is shared across service instances and readable without one; it holds the
     * latest successfully received file path.
     */
    private static String mUpdatedFilePath;
    /**
     * Collects every successfully received path until clearFileReference deletes the files and
     * empties the list.
     */
    private static List<String> mUpdatedFiles = CollectionUtils.newArrayList();

    @Inject
    GeoProvider mGeoProvider;

    @Inject
    Me mMe;

    /**
     * This Messenger goes out as replyTo on every message, so the remote service's replies arrive
     * at IncomingHandler.
     */
    private Messenger mMessenger = new Messenger(new IncomingHandler());
    private BroadcastReceiver mReceiver = new LogoutBroadcastReceiver();

    @Override
    @DebugLog
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Each start either binds, or, when already bound, sends the reply Messenger again.
        doBindService();
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    @DebugLog
    public void onCreate() {
        // The connection must exist before doBindService, which reads its bound state.
        mNotificationProviderConnection = new NotificationProviderConnection(mMessenger);
        doBindService();
        BusProvider.register(this);

        BanjoApplication context = (BanjoApplication) BanjoApplication.getContext();
        // Injection must happen before mMe is used below; it fills mGeoProvider and mMe.
        context.inject(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("action.logout"));
        mMe.addUpdateListener(this);
        super.onCreate();
    }

    private void doBindService() {

        if (!mNotificationProviderConnection.isBound()) {
            Intent intent = new Intent();
            intent.setClassName("com.ralvozo.notification",
                    "com.ralvozo.notification.service.consumer.BanjoConsumerService");

            // BIND_AUTO_CREATE starts the remote service if needed. A false result leaves the
            // connection unbound, so the next start command tries again.
            boolean isBound = bindService(intent, mNotificationProviderConnection, Context.BIND_AUTO_CREATE);
            mNotificationProviderConnection.setBound(isBound);
        }
        else {
            // If the bind succeeded but onServiceConnected has not run yet, this send finds no
            // Messenger and is only logged.
            mNotificationProviderConnection.sendReplyMessenger();
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding is done only when bound, since Android throws IllegalArgumentException for a
        // connection that is not registered.
        if (mNotificationProviderConnection.isBound()) {
            unbindService(mNotificationProviderConnection);
            mNotificationProviderConnection.setBound(false);
        }
        BusProvider.unregister(this);
        mMe.removeUpdateListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void send(BanjoMessage message) {
        // When not bound the message is dropped without notice.
        if (mNotificationProviderConnection.isBound()) {
            mNotificationProviderConnection.send(message);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses direct binds; the remote side reaches this service only through
        // the Messenger sent as replyTo.
        return null;
    }

    @Override
    public void onMeUserUpdated() {
        CompanionUtils.handleMeRequest(mNotificationProviderConnection);
    }

    private void onFileReceive(Bundle bundle) {
        int result = bundle.getInt(KEY_RESULT);
        String filePath = bundle.getString(KEY_PATH);

        // Only result 0 with a path is recorded. For example, result 0 with "/files/a" is stored,
        // while result 1 is ignored.
        if (result == 0 && filePath != null) {
            mUpdatedFilePath = filePath;
            mUpdatedFiles.add(mUpdatedFilePath);
        }
    }

    public static String getFilePath() {
        return mUpdatedFilePath != null ? mUpdatedFilePath : null;
    }

    public static void clearFileReference() {

        if (CollectionUtils.isNotEmpty(mUpdatedFiles)) {
            for (String file : mUpdatedFiles) {
                if (!TextUtils.isEmpty(file)) {
                    // The return value of delete is not checked, and each entry leaves the list
                    // either way.
                    new File(file).delete();
                }
            }
            mUpdatedFiles.clear();
        }
    }

    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if (message.what == NotificationProviderConnection.REQUEST_SEND_MESSAGE) {
                Bundle bundle = message.getData();
                byte[] data = bundle.getByteArray(NotificationProviderConnection.KEY_DATA);
                onReceive(data);
            }
            else if (message.what == NotificationProviderConnection.REQUEST_SEND_FILE) {
                onFileReceive(message.getData());
            }
        }

        private void onReceive(final byte[] data) {

            AsyncRunner.execute(new AsyncOperation<Void>() {
                @Override
                public Void doInBackground() {

                    // Decoding and parsing run in the background; a message that parses to null is
                    // skipped.
                    String string = new String(JsonUtils.getUnzippedBytes(data));
                    BanjoMessage message = JsonUtils.fromJson(string, BanjoMessage.class);

                    if (message != null) {

                        LoggerUtils.i(TAG, "Received " + message.toString());

                        // CONNECTION messages are served before the force-update and login checks,
                        // so they are answered even when no user is logged in.
                        if (message.getResponseType() == ResponseType.CONNECTION) {
                            CompanionUtils.handleConnection(message, mNotificationProviderConnection);
                        }
                        else {

                            // Crash and analytics reports are handled regardless of login, but
                            // they still pass the checks below, so they can post a force-update
                            // event or get a status 2 reply.
                            if (message.getResponseType() == ResponseType.CRASH) {
                                CompanionUtils.handleCrash(message);
                            }

                            if (message.getResponseType() == ResponseType.ANALYTICS) {
                                CompanionUtils.handleAnalytics(message);
                            }

                            // While a forced upgrade is pending, no request is served; the posted
                            // event reaches eventForceUpgrade, which sends a FORCE_UPDATE
                            // connection message.
                            if (ForceUpgradeProvider.get().isForceUpdate()) {
                                BusProvider.postOnUIThread(new ForceUpdateEvent());
                            }
                            else {

                                // Status 2 is sent under the request's own type and the request is
                                // not served.
                                if (!AuthTokenProvider.get().isAuthenticated()) {
                                    BanjoMessage responseMessage = new BanjoMessage();
                                    responseMessage.setType(message.getResponseType().name());

                                    // MeResponse carries the status for any request type here, so
                                    // for example an EVENT request gets an EVENT reply holding a
                                    // MeResponse with status 2.
                                    MeResponse errorResponse = new MeResponse();
                                    errorResponse.setStatus(2);

                                    responseMessage.setData(JsonUtils.toJson(errorResponse));
                                    mNotificationProviderConnection.send(responseMessage);
                                    return null;
                                }

                                // Types with no case here, such as CRASH and ANALYTICS, get no
                                // reply from this switch.
                                switch (message.getResponseType()) {
                                    case FRIEND_ALERT:
                                        CompanionUtils.handleFriendAlertsRequest(mNotificationProviderConnection);
                                        break;

                                    case EVENT:
                                        CompanionUtils.handleTrendingEventsRequest(mNotificationProviderConnection);
                                        break;

                                    case EVENT_FEED:
                                        CompanionUtils.handleEventFeedRequest(message, mNotificationProviderConnection);
                                        break;

                                    case IMAGE:
                                        // Image requests are answered later through mListener
                                        // rather than straight through the connection.
                                        CompanionUtils.handleImageRequest(message, mListener);
                                        break;

                                    case ALERT_UPDATE:
                                        CompanionUtils.handleUpdateRequest(message, mNotificationProviderConnection);
                                        break;

                                    case ME:
                                        CompanionUtils.handleMeRequest(mNotificationProviderConnection);
                                        break;

                                    case SOCIAL:
                                        CompanionUtils.handleSocialRequest(message, mGeoProvider, mNotificationProviderConnection);
                                        break;

                                    case SOCIAL_VENUES:
                                        CompanionUtils.handleSocialVenuesRequest(mGeoProvider, mNotificationProviderConnection);
                                        break;

                                    case FACEBOOK_PERMISSIONS:
                                        CompanionUtils.handleFacebookPermissionsRequest();
                                        break;
                                }
                            }
                        }
                    }
                    return null;
                }
            });
        }
    }

    private ImageListener mListener = new ImageListener() {
        @Override
        public void onSuccess(ImageOperation operation, BitmapDrawable drawable) {
            sendResponse(operation.url(), drawable.getBitmap());
        }

        @Override
        public void onError(ImageOperation operation, Drawable drawable) {
            sendResponse(operation.url(), null);
        }

        private void sendResponse(String url, Bitmap bitmap) {
            String bitmapData = null;

            if (bitmap != null) {
                bitmapData = ImageUtils.encodeBase64Bitmap(bitmap);
            }
            ImageResponse imageResponse = new ImageResponse(url, bitmapData);
            // Success sends status 0 with Base64 data. An error, or a drawable with no bitmap,
            // sends status 1 with null data.
            imageResponse.setStatus(bitmap != null ? 0 : 1);

            BanjoMessage responseMessage = new BanjoMessage();
            responseMessage.setType(ResponseType.IMAGE.toString());
            responseMessage.setData(JsonUtils.toJson(imageResponse));
            mNotificationProviderConnection.send(responseMessage);
        }
    };

    private class LogoutBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends a ME message with the logout flag; send delivers it only while the connection
            // is bound.
            if ("action.logout".equalsIgnoreCase(intent.getAction())) {
                send(new BanjoMessage()
                        .setType(ResponseType.ME.name())
                        .setData(JsonUtils.toJson(new MeResponse().setLogout(true))));
            }
        }
    }

    @Subscribe
    public void eventForceUpgrade(ForceUpdateEvent event) {
        ConnectionResponse response = new ConnectionResponse();
        response.setType(ConnectionResponse.ConnectionResponseType.FORCE_UPDATE.name());

        String data = JsonUtils.toJson(response);
        BanjoMessage message = new BanjoMessage();
        message.setType(ResponseType.CONNECTION.name());
        message.setData(data);
        // Like every send here, it reaches the remote side only while bound.
        send(message);
    }

    @Subscribe
    public void eventConsumerNotification(ConsumerNotificationEvent event) {

        if (event.getType() == ResponseType.EVENT) {
        }
    }
}
