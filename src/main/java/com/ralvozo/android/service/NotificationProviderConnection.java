/*
 * Client side of a Messenger link to a bound service. On connect it wraps the binder in a
 * Messenger, marks itself bound and at once sends REQUEST_UPDATE_CALLBACKS, so the remote side
 * receives the reply Messenger. Every outgoing message carries that reply Messenger in replyTo.
 * Messages sent while there is no remote Messenger are logged and dropped. BanjoMessage payloads
 * are turned into zipped JSON bytes on a background thread under KEY_DATA, while notifications go
 * as JSON strings under KEY_NOTIFICATION on the caller's thread.
 */
package com.ralvozo.android.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.util.json.JsonUtils;
import com.ralvozo.snotifications.model.common.ConsumerNotification;
import com.ralvozo.snotifications.model.common.message.BanjoMessage;

public class NotificationProviderConnection implements ServiceConnection {

    public static final String KEY_DATA = "key.data";
    public static final String KEY_NOTIFICATION = "key.notification";
    public static final int REQUEST_SEND_MESSAGE = 2000;
    public static final int REQUEST_SEND_FILE = 3000;
    public static final int REQUEST_SEND_NOTIFICATION = 4000;

    private Messenger mMessenger;
    private static final String TAG = "NotificationProviderConnection";
    private Messenger mReplyMessenger;
    /**
     * The owner sets this from bindService's return value before onServiceConnected runs, so it
     * can be true while mMessenger is still null and sends are dropped.
     */
    private boolean isBound;

    public NotificationProviderConnection(Messenger replyMessenger) {
        mReplyMessenger = replyMessenger;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        mMessenger = new Messenger(service);
        isBound = true;
        // This runs on every connect, including reconnects, so the remote side always holds the
        // current reply Messenger.
        sendReplyMessenger();
    }

    public void sendReplyMessenger() {
        Message message = Message.obtain(null,
                NotificationProviderService.REQUEST_UPDATE_CALLBACKS);

        sendMessage(message);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        mMessenger = null;
        isBound = false;
    }

    public Messenger getMessenger() {
        return mMessenger;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean isBound) {
        this.isBound = isBound;
    }

    public void sendMessage(Message message) {
        if (mMessenger != null) {
            try {
                message.replyTo = mReplyMessenger;
                mMessenger.send(message);
            }
            catch (RemoteException e) {
                // A RemoteException, raised when the remote process is gone, is only printed and
                // the message is lost.
                e.printStackTrace();
            }
        }
        else {
            LoggerUtils.i(TAG, "Messenger is null");
        }
    }

    public void send(final BanjoMessage message) {

        AsyncRunner.execute(new AsyncOperation<Void>() {
            @Override
            public Void doInBackground() {

                Bundle bundle = new Bundle();
                // The receiving side reverses this with JsonUtils.getUnzippedBytes before parsing
                // the JSON.
                bundle.putByteArray(KEY_DATA, JsonUtils.toZippedBytes(message));

                Message msg = Message.obtain(null, NotificationProviderConnection.REQUEST_SEND_MESSAGE);
                msg.setData(bundle);
                sendMessage(msg);
                return null;
            }
        });
    }

    public void sendNotification(ConsumerNotification notification) {

        Bundle bundle = new Bundle();
        bundle.putString(KEY_NOTIFICATION, JsonUtils.toJson(notification));

        Message msg = Message.obtain(null, NotificationProviderConnection.REQUEST_SEND_NOTIFICATION);
        msg.setData(bundle);
        sendMessage(msg);
    }
}
