/*
 * Runs the tablet places screen: a feed container holding map and gallery tabs beside a detail
 * container, where a SocialUserFragment for a clicked update is shown. Opening an update sets
 * mUserFragment, which hides all menu items until onBackPressed clears it as the last detail entry
 * is popped. The fullscreen item toggles the feed container, and back first restores a hidden
 * container before any fragment is popped.
 */
package com.ralvozo.android.activity.tablet;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.PlacesTabsActivity;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.fragment.PlacesGalleryFragment;
import com.ralvozo.android.fragment.SocialUserFragment;
import com.ralvozo.android.fragment.places.PlacesMapFragment;
import com.ralvozo.android.fragment.places.tablet.PlacesFeedTabletFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.enumeration.PlaceTabType;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class PlacesTabletActivity extends PlacesTabsActivity {

    /**
     * Hidden or shown by the fullscreen item, made visible again by back and by opening an update,
     * and resized on configuration change.
     */
    @InjectView(R.id.fragment_feed_container)
    private View feedContainer;

    /**
     * Positions in mTabsAdapter; getPlaceFeedFragment casts the fragment at MAP_INDEX to the feed
     * type, and getGalleryFragment casts the one at GALLERY_INDEX to the gallery type.
     */
    public static final int MAP_INDEX = 0;
    public static final int GALLERY_INDEX = 1;

    /**
     * Non-null while an update detail is open; it drives menu visibility and getCurrentUpdate.
     */
    private SocialUserFragment mUserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class getTabletActivityClass() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Applied after the superclass fills the menu, so every item it adds is hidden while a
        // detail is open.
        boolean isInUpdate = mUserFragment != null;

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            // hide all items while an update is shown
            item.setVisible(!isInUpdate);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_fullscreen == item.getItemId()) {
            BanjoAnalytics.tagEvent(TAG, "Fullscreen Click");

            // Only VISIBLE counts as shown, so an INVISIBLE container also becomes VISIBLE.
            int visibility = feedContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            feedContainer.setVisibility(visibility);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_places;
    }

    @Override
    public AbstractUpdatesFragment getFragment(int index) {
        // The index must fall within getTypes(); each tab type builds its own fragment for this
        // activity.
        return getTypes()[index].getFragment(this);
    }

    @Override
    public int getFragmentCount() {
        return getTypes().length;
    }

    @Override
    protected PlaceTabType[] getTypes() {
        return PlaceTabType.getPlacesTabletType();
    }

    @Override
    public PlacesFeedTabletFragment getPlaceFeedFragment() {
        return (PlacesFeedTabletFragment) mTabsAdapter.getFragment(MAP_INDEX);
    }

    @Override
    public PlacesGalleryFragment getGalleryFragment() {
        return (PlacesGalleryFragment) mTabsAdapter.getFragment(GALLERY_INDEX);
    }

    @Override
    public PlacesMapFragment getMapFragment() {
        return (PlacesMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
    }

    @Override
    public void refresh() {
        // cancel pending thumbnail loads
        for (SocialUpdate update : mUpdates) {
            ImageCache.cancel(update.getUser().getImageThumbUrl());
        }

        super.refresh();
    }

    @Override
    public void onSocialUpdateClicked(SocialUpdate update) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra.update", update);

        mUserFragment = (SocialUserFragment) Fragment.instantiate(this, SocialUserFragment.class.getName(), extras);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The feed fragment is detached from back stack callbacks during the immediate pop of the
        // previous detail, then re-attached; the transaction begun above is only committed
        // afterwards.
        getSupportFragmentManager().removeOnBackStackChangedListener(getPlaceFeedFragment());
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().addOnBackStackChangedListener(getPlaceFeedFragment());

        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.detail_container, mUserFragment);
        ft.commit();

        // Rebuilding the menu hides every item now that mUserFragment is set, and the feed
        // container is forced visible to leave fullscreen.
        invalidateOptionsMenu();
        feedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Copies the current params and re-reads only the width for the new configuration.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(feedContainer.getLayoutParams());
        params.width = getResources().getDimensionPixelSize(R.dimen.tablet_master_width);

        feedContainer.setLayoutParams(params);
    }

    public SocialUpdate getCurrentUpdate() {
        SocialUpdate update = null;
        // Null unless a detail fragment exists and at least one back stack entry remains.
        if (mUserFragment != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            update = mUserFragment.getUpdate();
        }
        return update;
    }

    @Override
    public void onBackPressed() {
        if (feedContainer.getVisibility() == View.GONE) {
            // leave full screen
            feedContainer.setVisibility(View.VISIBLE);
        } else {
            // With one entry or fewer, this press pops the last detail, so the title,
            // mUserFragment and the menu are reset before the superclass pops it.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                setTitle();
                mUserFragment = null;
                invalidateOptionsMenu();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void startUserActivity(SocialUpdate update) {
        onSocialUpdateClicked(update);
    }

}
