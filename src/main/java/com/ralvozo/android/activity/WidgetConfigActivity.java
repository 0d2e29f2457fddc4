/*
 * Configures a home-screen app widget by letting the user pick a dashboard tile for it. onCreate
 * presets RESULT_CANCELED. A signed-in user then gets a chooser dialog of dashboard tiles with
 * trending and event-category tiles filtered out; otherwise an error toast appears and the
 * activity finishes. Picking an item saves the tile's type string in a preference store named
 * after the widget id, logs an analytics tag, sets RESULT_OK with the widget id and cancels the
 * dialog. Every cancel, after a pick or by plain dismissal, may show a day-dream experience and
 * then finishes, so dismissing without a pick leaves the result canceled.
 */
package com.ralvozo.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.WidgetConfigAdapter;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.view.widget.BanjoToast;

import java.util.List;

public class WidgetConfigActivity extends Activity {

    /**
     * Sent as the tag name with the analytics event recorded for each pick.
     */
    private static final String TAG = "WidgetConfigActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the widget Id
        Bundle extras = getIntent().getExtras();

        // set default cancel result
        setResult(RESULT_CANCELED);

        if (extras != null) {

            // If the extra is absent, INVALID_APPWIDGET_ID is used for both the preference name
            // and the returned result.
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (AuthTokenProvider.get().isAuthenticated()) {
                renderChooserDialog(appWidgetId);

            } else {
                BanjoToast.makeError().setMessage(R.string.widget_not_authenticated).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        BanjoBackgroundAnalytics.screen("Widget Config");
    }

    private void renderChooserDialog(final int appWidgetId) {
        List<DashboardTile> tiles = DashboardTiles.get().getTiles();
        // The predicate matches trending and event-category tiles; the filtered list is what the
        // adapter shows.
        List<DashboardTile> dashboardTiles = CollectionUtils.reject(tiles, new CollectionUtils.Function<DashboardTile, Boolean>() {
            @Override
            public Boolean apply(DashboardTile in) {
                return in.getTileType() == TileType.TRENDING
                        || in.getTileType() == TileType.EVENT_CATEGORY;
            }
        });

        final WidgetConfigAdapter adapter = new WidgetConfigAdapter(this, dashboardTiles);
        new AlertDialog.Builder(this)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        DashboardTile dashboardTile = adapter.getItem(item);

                        // store what type we selected for this widget
                        Pref prefs = new Pref("pref.widget" + appWidgetId);
                        prefs.putString("key.widget.type", dashboardTile.getTypeString());
                        // The analytics action defaults to the type string and becomes the
                        // category id for an event-category tile.
                        String analyticsAction = dashboardTile.getTypeString();

                        if (dashboardTile.getTileType() == TileType.EVENT_CATEGORY) {
                            String widgetId = dashboardTile.getEventCategory().getId();
                            prefs.putString("key.widget.id", widgetId);
                            analyticsAction = widgetId;
                        }

                        //tag our selection, just like regular user actions
                        BanjoBackgroundAnalytics.tag(TAG, AnalyticsEvent.getKeySource("Widget"), analyticsAction);

                        // The widget host looks for the widget id in the result intent, and
                        // RESULT_OK tells it the configuration succeeded.
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                        // Set the result to RESULT_OK
                        setResult(RESULT_OK, resultValue);
                        // Cancelling rather than dismissing sends the pick through the cancel
                        // listener, so finishing happens in one place.
                        dialogInterface.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Runs on every cancel, whether or not an item was picked, before the
                        // activity finishes.
                        if (ExperienceUtils.shouldShowExperience("viral.key.day.dream")) {
                            ExperienceUtils.showDayDreamUX(WidgetConfigActivity.this);
                        }
                        finish();
                    }
                }).show();
    }
}
