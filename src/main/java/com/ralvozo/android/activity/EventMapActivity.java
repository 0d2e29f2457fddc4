/*
 * Shows an event and a list of social updates on a map. The screen is opened through start, which
 * packs both into the intent. onCreate registers this activity as its own map listener and on the
 * shared bus, thins the updates to one per user before drawing them, then centres the map on the
 * event and puts its name in the bar. Tapping a single marker opens that user's screen. Tapping a
 * group shows a centred popup, which is shown again after a configuration change.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import android.support.v7.app.ActionBar;
import com.ralvozo.android.R;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.listener.SocialMapListener;
import com.ralvozo.android.model.enumeration.OpenUrlType;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.SocialUpdateGroupToast;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Set;

public class EventMapActivity extends SocialMapActivity implements SocialMapListener {

    public static final String TAG = EventMapActivity.class.getSimpleName();
    /**
     * Holds the group popup shown most recently, so onConfigurationChanged can place it again. The
     * field stays set after the popup is dismissed, so isShowing decides whether to re-show it.
     */
    protected SocialUpdateGroupToast mGroupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addMapListener(this);

        // This registration lasts until onDestroy unregisters it, so the two calls must stay
        // paired.
        BusProvider.get().register(this);

        if (getIntent() != null) {
            ArrayList<SocialUpdate> updates = getIntent().getParcelableArrayListExtra(
                    "extra.updates");

            // Zooming and drawing only happen when at least one update was passed in; a missing or
            // empty list leaves the map as it is.
            if (CollectionUtils.isNotEmpty(updates)) {
                setShouldZoom(true);
                // keep only the first update of each user
                final Set<SocialUser> users = CollectionUtils.newHashSet();
                final ArrayList<SocialUpdate> socialUpdates = CollectionUtils.reject(updates,
                        new CollectionUtils.Function<SocialUpdate, Boolean>() {
                            @Override
                            public Boolean apply(SocialUpdate update) {
                                if (users.contains(update.getUser())) {
                                    return false;
                                } else {
                                    users.add(update.getUser());
                                    return true;
                                }
                            }
                        });
                updatePosts(socialUpdates);
            }

            SocialEvent event = getIntent().getParcelableExtra("extra.event");

            // The bar is set up even when no event was passed; only the centring and the title
            // need one.
            setupActionBar(getSupportActionBar());
            if (event != null) {
                centerOn(new OpenUrlType.LatLng(event.getLatitude(), event.getLongitude()));
                getSupportActionBar().setTitle(event.getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BusProvider.get().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pressing up finishes the screen, but the item is still handed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSocialUpdateClicked(SocialUpdate update) {
        BanjoAnalytics.tagEvent(TAG, "Update Click");
        SocialUserActivity.start(this, update);
    }

    @Override
    public void onSocialUpdateGroupClicked(ArrayList<SocialUpdate> updates) {
        BanjoAnalytics.tagEvent(TAG, "Update Group Click");
        mGroupView = new SocialUpdateGroupToast(this, updates);
        // The popup is anchored to the window's decor view, at the centre, with no offset.
        mGroupView.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a change such as a rotation, an open popup is dismissed and shown again, centred
        // on the decor view of the new configuration.
        if (mGroupView != null && mGroupView.isShowing()) {
            mGroupView.dismiss();
            mGroupView.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void loadFromNewUpdatesLocation(GeoPoint center) {

    }

    /**
     * The extras use the same keys that onCreate reads. A null event gives a map with no centring,
     * and an empty list gives no markers.
     */
    public static void start(Context context, SocialEvent socialEvent,
            ArrayList<SocialUpdate> updates) {
        Intent intent = new Intent(context, EventMapActivity.class);
        intent.putParcelableArrayListExtra("extra.updates", updates);
        intent.putExtra("extra.event", socialEvent);

        context.startActivity(intent);
    }

    /**
     * Does nothing when the bar is null. Shows the app icon instead of a logo, plus the title and
     * an up control, which onOptionsItemSelected handles by finishing.
     */
    public void setupActionBar(ActionBar bar) {
        if (bar != null) {
            bar.setIcon(R.drawable.actionbar_appicon);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayShowTitleEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
    }
}
