/*
 * App widget provider for a trending stack widget. onUpdate binds each widget's stack view to
 * TrendingWidgetService through a remote adapter, sets an empty view and a click template that
 * broadcasts ACTION_CLICK back to this provider, then asks the manager to reload the stack data.
 * onReceive turns such a click into an analytics tag and a launch of ExternalSourceActivity
 * carrying the chosen destination and parameters. onDeleted clears the stored preferences of each
 * removed widget.
 */
package com.ralvozo.android.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ExternalSourceActivity;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.external.Destination;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class TrendingWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_CLICK = "trending.widget.click";
    private static final String TAG = "Trending Widget";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LoggerUtils.i(TAG, "onEnabled");
    }

    @TargetApi(11)
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LoggerUtils.i(TAG, "onUpdate : " + Arrays.toString(appWidgetIds));

        final int count = appWidgetIds.length;

        for (int i = 0; i < count; i++) {
            int widgetId = appWidgetIds[i];

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_trending);
            Intent intent = new Intent(context, TrendingWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Putting the intent's own URI into its data makes intents for different widget ids
            // compare as different, so the system keeps a separate remote adapter per widget.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(widgetId, R.id.stack_view, intent);
            // The empty view is shown while the adapter has no items.
            rv.setEmptyView(R.id.stack_view, R.id.widget_empty_view);

            setPendingClickListener(context, rv, widgetId);

            appWidgetManager.updateAppWidget(widgetId, rv);
        }

        // This makes each widget's remote views factory reload its data.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        if (appWidgetIds != null) {
            LoggerUtils.i(TAG, "onDeleted : " + Arrays.toString(appWidgetIds));

            for (int widgetId : appWidgetIds) {
                // For example, widget 12 clears the preferences named "pref.widget12".
                new Pref("pref.widget" + widgetId).clear();
            }
        }
    }

    @TargetApi(11)
    private void setPendingClickListener(Context context, RemoteViews rv, int widgetId) {
        //Set click listener for widget item
        Intent intent = new Intent(context, TrendingWidgetProvider.class)
                .setAction(ACTION_CLICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        final PendingIntent pendingIntent
                = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.stack_view, pendingIntent);
    }

    @TargetApi(11)
    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and onEnabled.
        super.onReceive(context, intent);

        //Handle analytics and navigation
        if (ACTION_CLICK.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The extra is a Destination ordinal; missing extras or a missing key default to
            // TRENDING_EVENTS.
            int type = extras != null
                    ? extras.getInt("extra.widget", Destination.TRENDING_EVENTS.ordinal())
                    : Destination.TRENDING_EVENTS.ordinal();
            Destination[] destinations = Destination.values();
            // An out-of-range ordinal, such as -1 or values().length, also falls back to
            // TRENDING_EVENTS.
            Destination destination = (type >= 0 && type < destinations.length)
                    ? destinations[type]
                    : Destination.TRENDING_EVENTS;

            Serializable paramsExtra = extras != null ? extras.getSerializable("extra.params") : null;

            // The params are kept only when they are a HashMap; anything else becomes null and is
            // replaced by an empty map below.
            @SuppressWarnings ("unchecked")
            HashMap<String, String> params = paramsExtra instanceof HashMap
                    ? (HashMap<String, String>) paramsExtra
                    : null;

            BanjoBackgroundAnalytics.tag(TAG, ACTION_CLICK, (destination == null ? "" : destination.name()));

            IntentBuilder builder = new IntentBuilder(context, ExternalSourceActivity.class)
                    .withFlag(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            if (params == null) {
                params = CollectionUtils.newHashMap();
            }

            // Because of the empty-map default, ExternalSourceActivity always receives a non-null
            // params extra.
            builder.withSerializable("extra.params", params)
                    .withSerializable("extra.widget", destination)
                    .startActivity(context);
        }
    }
}
