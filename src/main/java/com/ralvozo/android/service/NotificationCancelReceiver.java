/*
 * Cancels pushed notifications in response to broadcast intents. The single-notification action
 * removes the wear notification at a push path, cancels that push's scheduled polling alarms and
 * then drops the notification group named by the tag. The group action removes a stored group and
 * does the same removal for each member id. The static getCancelIntent factories build the intents
 * this receiver reads, using the same action strings and extra keys. Removal runs off the main
 * thread through AsyncRunner.
 */
package com.ralvozo.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.model.node.GroupNotification;
import com.ralvozo.android.provider.GroupNotificationProvider;
import com.ralvozo.android.service.wear.WearNotificationUpdateService;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.wear.WearManager;

import java.util.List;

public class NotificationCancelReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_BROADCAST = "action.notification.broadcast";
    public static final String ACTION_NOTIFICATION_BROADCAST_GROUP = "action.notification.broadcast.group";

    public static final String KEY_TAG_NAME = "key.tag.name";
    public static final String KEY_TAG_DATA = "key.tag.data";

    public final String TAG = getClass().getSimpleName();

    /**
     * cancelScheduledPolling walks these types, so one push id leads to three alarm cancellations,
     * one each for the feed, push and nearby paths.
     */
    public static final List<String> WEAR_PUSH_TYPE = CollectionUtils.newArrayList(new String[]{"feed", "push",
            "nearby"});

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if (ACTION_NOTIFICATION_BROADCAST.equalsIgnoreCase(intent.getAction())) {
                String tag = intent.getStringExtra(KEY_TAG_DATA);
                BanjoBackgroundAnalytics.tag(PushNotification.TAG, "Cancel", tag);
                // A missing id reads as 0 and is still passed on, so alarms with request code
                // 40162 are cancelled.
                int pushId = intent.getIntExtra("extra.id", 0);
                String pushPath = intent.getStringExtra("extras.push.path");

                LoggerUtils.i(TAG, "Tag : " + tag);
                LoggerUtils.i(TAG, "Push Id : " + pushId);
                LoggerUtils.i(TAG, "Push Path : " + pushPath);

                // The removal runs on a background thread, so the group removal below can finish
                // before the wear notification is gone.
                removeNotification(pushId, pushPath);

                //Cancel notification group as well
                GroupNotificationProvider.get().removeNotificationGroup(tag);

            }
            else if (ACTION_NOTIFICATION_BROADCAST_GROUP.equalsIgnoreCase(intent.getAction())) {

                String group = intent.getStringExtra(KEY_TAG_DATA);

                // removeNotificationGroup returns the entries it removed; the loop runs only when
                // that list has entries.
                List<GroupNotification> notificationGroup = GroupNotificationProvider.get().removeNotificationGroup(group);
                if (CollectionUtils.isNotEmpty(notificationGroup)) {
                    for (GroupNotification groupNotification : notificationGroup) {
                        // Group members pass a null path, so each one falls back to the default
                        // push path built from its id.
                        removeNotification(groupNotification.getId(), null);
                    }
                }
            }
        }
    }

    private void removeNotification(final int pushId, final String pushPath) {

        AsyncRunner.execute(new AsyncOperation<Void>() {
            @Override
            public Void doInBackground() {

                String path = pushPath;

                //Fall back to the default push path when none was given
                if (pushPath == null) {
                    // For example, pushId 17 gives "/event/push/17".
                    path = "/event/push/" + pushId;
                }

                WearManager.get().removeNotifications(path);
                // The application context is used because the background operation holds no
                // reference to the receiver's context.
                cancelScheduledPolling(BanjoApplication.getContext(), pushId);

                return null;
            }
        });
    }

    public static Intent getCancelIntent(String tag, int pushId) {
        return new Intent(ACTION_NOTIFICATION_BROADCAST)
                .putExtra(KEY_TAG_DATA, tag)
                .putExtra("extra.id", pushId);
    }

    public static Intent getCancelIntent(String tag, int pushId, String pushPath) {
        // The extra path makes removeNotification use it instead of the default "/event/push/<id>"
        // path.
        return getCancelIntent(tag, pushId).putExtra("extras.push.path", pushPath);
    }

    public static Intent getCancelIntent(String groupId) {
        return new Intent(ACTION_NOTIFICATION_BROADCAST_GROUP)
                .putExtra(KEY_TAG_DATA, groupId);
    }

    public static void cancelScheduledPolling(Context context, int pushId) {

        AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (String type : WEAR_PUSH_TYPE) {

            String pushPath = "/event/" + type + "/" + pushId;
            // The request code is 40162 plus the push id, so id 5 gives 40167. It and the service
            // intent must match the ones used when the alarm was scheduled, or AlarmManager finds
            // nothing to cancel.
            PendingIntent pendingIntent = PendingIntent.getService(
                    context,
                    40162 + pushId,
                    WearNotificationUpdateService.getIntent(context, pushPath),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.cancel(pendingIntent);
            // getService creates a PendingIntent when none exists, so it is cancelled here as well
            // as being removed from the alarm.
            pendingIntent.cancel();
        }

        LoggerUtils.i("AndroidWearV2", "Cancel Alarm : " + pushId);
    }
}
