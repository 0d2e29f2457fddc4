/*
 * Runs an upload off the main thread while showing a progress notification. onStartCommand starts
 * a thread that builds the notification and then hands the intent to the subclass's start.
 * Subclasses supply the ticker, title, notification id and the upload work. Progress reported
 * through onProgressResponse updates the bar, and onUpdateFailed turns the notification into a
 * failure message.
 */
package com.ralvozo.android.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.listener.OnProgressResponseListener;

import javax.inject.Inject;

public abstract class BaseUploadService extends BaseService implements OnProgressResponseListener<StatusResponse> {

    protected NotificationCompat.Builder mBuilder;
    @Inject
    NotificationManagerCompat mNotificationManager;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent starts no work and posts no notification.
        if (intent != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Builds the notification before start, so mBuilder exists by the time start
                    // reports progress or failure.
                    createNotification();
                    start(intent);
                }
            }).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    protected void createNotification() {
        mBuilder = new NotificationCompat.Builder(this)
                .setTicker(getTicker())
                .setContentTitle(getTitle())
                .setSmallIcon(R.drawable.ic_notification_status)
                .setContentIntent(PendingIntent.getBroadcast(BanjoApplication.getContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));

        updateProgress(0);
    }

    protected void updateProgress(int progressValue) {
        mBuilder
                .setContentText(getString(R.string.upload_progress, String.valueOf(progressValue)))
                .setProgress(100, progressValue, false);

        mNotificationManager.notify(getNotificationId(), mBuilder.setLocalOnly(true).build());
        // At 100 the notification is removed right after its last update, while any other value
        // leaves it showing.
        if (progressValue == 100) {
            mNotificationManager.cancel(getNotificationId());
        }
    }

    protected void onUpdateFailed(Intent intent) {
        // A max and progress of zero hide the bar. Tapping opens the activity from the given
        // intent and dismisses the notification.
        mBuilder
                .setContentText(getString(R.string.upload_failed))
                .setProgress(0, 0, false)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(BanjoApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        mNotificationManager.notify(getNotificationId(), mBuilder.setLocalOnly(true).build());
    }

    protected abstract void start(Intent intent);

    protected abstract String getTicker();

    protected abstract String getTitle();

    protected abstract int getNotificationId();

    @Override
    public void onProgressResponse(float percentage) {
        // The cast truncates, so 99.9 becomes 99 and no cancellation happens; only a reported
        // value from 100.0 up to just below 101 becomes 100.
        updateProgress((int) percentage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
