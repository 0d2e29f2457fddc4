/*
 * Refreshes one wearable notification, identified by the path carried in the intent, by passing
 * that path to WearManager.updateNotification on the service's worker thread; intents lacking the
 * path extra are ignored.
 */
package com.ralvozo.android.service.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.wear.WearManager;

public class WearNotificationUpdateService extends IntentService {

    private static final String TAG = "WearNotificationUpdateService";

    /**
     * Instantiates the service with a TAG for the thread name.
     */
    public WearNotificationUpdateService() {
        super("WearNotificationUpdateService");
    }

    public static Intent getIntent(Context context, String path) {
        return new Intent(context, WearNotificationUpdateService.class).putExtra("extras.push.path", path);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can hand a null intent to onHandleIntent, and callers may omit the path,
        // so both cases do nothing.
        if (intent != null && intent.hasExtra("extras.push.path")) {

            final String path = intent.getStringExtra("extras.push.path");
            LoggerUtils.i(TAG, path);

            WearManager.get().updateNotification(path, true);
        }
    }
}
