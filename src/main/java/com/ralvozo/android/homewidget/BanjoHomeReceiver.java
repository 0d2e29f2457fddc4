/*
 * Home screen widget provider that turns login, logout, feed updated, refresh and widget update
 * broadcasts into a widget state, then starts FriendsUpdatesWidgetService with every widget id and
 * that state. The state lives on the receiver instance, so it has to be set before onUpdate reads
 * it. The first widget update starts a migration and defers the real refresh to its success or
 * failure callback.
 */
package com.ralvozo.android.homewidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.JsonUtil;
import com.ralvozo.android.util.MigrationUtils;

public class BanjoHomeReceiver extends AppWidgetProvider implements MigrationUtils.MigrationListener {

    private static final String TAG = "BanjoHomeReceiver";
    /**
     * Static because the migration callbacks take no context but still call onUpdate.
     */
    private static Context context;
    /**
     * Intent extra key under which the state reaches the service.
     */
    public static String STATE = "banjo.widget.state";
    public static int STATE_NORM = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_REFRESHING = 2;
    public static int STATE_MIGRATING = 3;

    private int state;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LoggerUtils.d(TAG, "onUpdate: " + JsonUtil.toJson(appWidgetIds));
        Intent widgetIntent = new Intent(context, FriendsUpdatesWidgetService.class);
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        widgetIntent.putExtra(STATE, this.state);
        context.startService(widgetIntent);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void onUpdate(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, BanjoHomeReceiver.class);
        int[] ids = manager.getAppWidgetIds(cn);
        onUpdate(context, manager, ids);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("banjo.action.logout") || action.equals("friends.updates.action.updated")) {
            // set state to normal if we get a logout from other broadcasts
            state = STATE_NORM;
            onUpdate(context);
        } else if (action.equals("banjo.action.login")) {
            // set state to loading
            state = STATE_LOADING;
            onUpdate(context);
        } else if (action.equals(FriendsUpdatesWidgetService.REFRESH_ACTION)) {
            state = STATE_REFRESHING;
            onUpdate(context);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // if user hasn't attempted migration
            if (!MigrationUtils.hasAttemptedMigration()) {
                // do our migration, then we'll load
                state = STATE_MIGRATING;
                BanjoHomeReceiver.context = context;
                // No explicit onUpdate in this branch: super.onReceive below dispatches this
                // action to onUpdate with the intent's widget ids, which is why the state is set
                // first.
                MigrationUtils.attemptMigration(this);
            } else {
                // default to loading state, if a versionUpdate
                state = STATE_LOADING;
            }
        }
        LoggerUtils.i(TAG, "action = " + action);
        super.onReceive(context, intent);
    }

    @Override
    public void onMigrationSuccessful() {
        // Loading makes the service start a fetch and read stored updates.
        state = STATE_LOADING;
        onUpdate(context);
    }

    @Override
    public void onMigrationFailed() {
        // Failure falls back to the normal state, which only reads stored updates.
        state = STATE_NORM;
        onUpdate(context);
    }

}
