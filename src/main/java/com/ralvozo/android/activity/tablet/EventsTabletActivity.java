/*
 * Tablet version of the events screen that opens user, sponsored-user and web pages as fragments
 * in a detail pane beside the feed, instead of starting new activities. Each start method builds a
 * fragment and passes it to commitFragment, which pops the current back-stack entry and pushes the
 * new fragment. The three fragment fields act as a shared flag: onCreateOptionsMenu hides the menu
 * while any is set, and onBackPressed clears them when the last entry goes. The fullscreen menu
 * item hides the feed container, and back shows it again.
 */
package com.ralvozo.android.activity.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventsTabsActivity;
import com.ralvozo.android.events.EventEventsShared;
import com.ralvozo.android.fragment.SocialUserFragment;
import com.ralvozo.android.fragment.SponsoredUserFragment;
import com.ralvozo.android.fragment.WebViewFragment;
import com.ralvozo.android.fragment.places.PlacesMapFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.enumeration.OpenUrlType;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.google.android.maps.GeoPoint;
import com.squareup.otto.Subscribe;

public class EventsTabletActivity extends EventsTabsActivity {

    @InjectView(R.id.fragment_feed_container)
    private View feedContainer;

    private SocialUserFragment mUserFragment;
    private WebViewFragment mWebViewFragment;
    private SponsoredUserFragment mSponsoredUserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class getTabletActivityClass() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // A non-null field means a detail pane is open; the start methods set them, and only
        // onBackPressed clears them, once the back stack is down to one entry or fewer.
        boolean hasUserFragment = mUserFragment != null || mWebViewFragment != null
                || mSponsoredUserFragment != null;

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Every item is hidden while a detail is open; otherwise each one follows the
            // inherited isMenuVisible flag.
            item.setVisible(!hasUserFragment && isMenuVisible);
        }

        // The map item always stays hidden here; getMapFragment finds the map as a fragment in
        // this activity's own layout.
        menu.findItem(R.id.menu_map).setVisible(false);
        // Set after the loop, so refresh shows whenever no detail is open, even when isMenuVisible
        // is false.
        menu.findItem(R.id.menu_refresh).setVisible(!hasUserFragment);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.menu_fullscreen == item.getItemId()) {
            BanjoAnalytics.tagEvent(TAG, "Fullscreen Click");
            // VISIBLE becomes GONE, and GONE or INVISIBLE becomes VISIBLE; the click still reaches
            // the base class below.
            int visibility = feedContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            feedContainer.setVisibility(visibility);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startUserActivity(SocialUpdate update) {
        // Opening a user from an update goes through the same path as tapping the update, so both
        // open the same detail fragment.
        onSocialUpdateClicked(update);
    }

    @Override
    public void onSocialUpdateClicked(SocialUpdate update) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra.update", update);

        mUserFragment = (SocialUserFragment) Fragment.instantiate(this, SocialUserFragment.class.getName(), extras);

        commitFragment(mUserFragment);
    }

    @Override
    public void startUrl(String url) {
        mWebViewFragment = WebViewFragment.instantiate(this, WebViewFragment.class.getName(), url);

        // Commits only when instantiate returned a fragment; a null result leaves the detail pane
        // unchanged, but the field is still overwritten.
        if (mWebViewFragment != null) {
            commitFragment(mWebViewFragment);
        }
    }

    @Override
    public void startSponsoredUserActivity(SocialUser user, SponsoredUpdate update) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra.user", user);
        extras.putParcelableArrayList("extra.sponsored.updates", update.getRelativeUpdates());

        mSponsoredUserFragment = (SponsoredUserFragment) Fragment.instantiate(this, SponsoredUserFragment.class.getName(), extras);

        commitFragment(mSponsoredUserFragment);
    }

    private void commitFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The feed fragment's back-stack listener is detached around the pop, so swapping one
        // detail for another does not reach it as a back-stack change; it is attached again before
        // the new entry is pushed.
        getSupportFragmentManager().removeOnBackStackChangedListener(getEventsFeedFragment());
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().addOnBackStackChangedListener(getEventsFeedFragment());

        // One unnamed entry per detail, so a later back press removes exactly this fragment.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.detail_container, fragment);
        ft.commit();

        // Rebuilds the menu so onCreateOptionsMenu sees the field just set, and shows the feed
        // again in case fullscreen had hidden it.
        invalidateOptionsMenu();
        feedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_places;
    }

    @Override
    public PlacesMapFragment getMapFragment() {
        return ((PlacesMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map));
    }

    @Override
    public void loadFromNewUpdatesLocation(GeoPoint center) {

    }

    @Override
    public void onBackPressed() {
        // While the feed is hidden, back only restores it and pops nothing.
        if (feedContainer.getVisibility() == View.GONE) {
            feedContainer.setVisibility(View.VISIBLE);
        } else {
            // With one or fewer entries this press leaves no detail open, so the title, the fields
            // and the menu are reset before the base class pops or finishes.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                setTitle();

                mUserFragment = null;
                mWebViewFragment = null;
                mSponsoredUserFragment = null;

                invalidateOptionsMenu();
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void notifyFragmentsUpdated() {
        super.notifyFragmentsUpdated();

        // Centers the map on the last response's event, and is skipped if the response, its event
        // or the map fragment is null.
        if (getLastResponse() != null && getLastResponse().getSocialEvent() != null && getMapFragment() != null) {
            SocialEvent socialEvent = getLastResponse().getSocialEvent();
            getMapFragment().centerOn(new OpenUrlType.LatLng(socialEvent.getLatitude(), socialEvent.getLongitude()));
        }
    }

    @Override
    @Subscribe
    public void eventEventsShared(EventEventsShared eventsShared) {
        // Redeclared with @Subscribe so the event bus delivers EventEventsShared here; the
        // handling is inherited.
        super.eventEventsShared(eventsShared);
    }

}
