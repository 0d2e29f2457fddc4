/*
 * Tabbed screen for one place, with a feed page, a photo page and, for events with calendar
 * categories, a history page. The place comes from the "extra.place" intent extra or from saved
 * state; a fresh launch also records it in recent history and, for an event, notifies the wear
 * service. EventPollingHelper is started and stopped with resume and pause. The history tab can be
 * added later, when a bus event reports calendar categories.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.event.EventCalendarCategoryUpdateEvent;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.fragment.EventFeedFragment;
import com.ralvozo.android.fragment.EventHistoryFragment;
import com.ralvozo.android.fragment.EventPhotoFeedFragment;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.updates.EventPollingHelper;
import com.ralvozo.android.share.PlaceShareProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.wear.WearListenerService;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.ArrayUtils;

public class EventFeedActivity extends BaseTabsActivity {

    /**
     * Position of the history page, after the feed and photo pages.
     */
    public static final int EVENT_HISTORY_INDEX = 2;

    private Place mPlace;
    private EventPollingHelper mPollingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Starts hidden; showTabIndicator fades it in later.
            mPageIndicator.setVisibility(View.INVISIBLE);

            mPlace = getIntent().getParcelableExtra("extra.place");
            RecentHistory.get().add(mPlace);

            if (mPlace.isEvent()) {
                WearListenerService.onEventStarted((SocialEvent) mPlace);
            }
        }

        mPollingHelper = new EventPollingHelper();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Place place = intent.getParcelableExtra("extra.place");
        // Every event that arrives by a new intent is reported to the wear service, even one that
        // matches the place already shown.
        if (place != null && place.isEvent()) {
            WearListenerService.onEventStarted((SocialEvent) place);
        }

        // We got a Place intent while we're already viewing a different Place,
        // so open a new feed for it
        if (place != null && !place.getId().equals(mPlace.getId())) {
            new IntentBuilder(this, EventFeedActivity.class)
                    .withParcelable("extra.place", place)
                    .startActivity(this);
        }
    }

    @Override
    protected void onRecreateInstance(Bundle savedInstanceState) {
        super.onRecreateInstance(savedInstanceState);
        // Runs inside super.onCreate before getFragments, so after recreation the place is known
        // when the pages are chosen and the history tab can be built at once.
        mPlace = savedInstanceState.getParcelable("extra.place");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only while the screen is in the foreground, and onDestroy tears it down.
        mPollingHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPollingHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPollingHelper.destroy();
    }

    public EventPollingHelper getPollingHelper() {
        return mPollingHelper;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.place", mPlace);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        getMenuInflater().inflate(R.menu.filter, menu);

        MenuItem filterItem = menu.findItem(R.id.menu_filter);
        // The filter item opens a dialog-styled keyword search for this place, with no extra
        // handling in onOptionsItemSelected.
        Intent filterIntent = new IntentBuilder(this, GenericFragmentActivity.class)
            .withDialogMode()
            .withLayoutId(R.layout.activity_keyword_search)
            .withParcelable("extra.place", getPlace())
            .build();
        filterItem.setIntent(filterIntent);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            BanjoAnalytics.tag(getCurrentFragment().getTagName(), "Click", "Action Bar Share");

            // Sharing is tied to the current tab's fragment, and that fragment's tag name also
            // labels the analytics event.
            PlaceShareProvider shareProvider = new PlaceShareProvider(getCurrentFragment(), mPlace);
            shareProvider.setTagName("Action Bar Share");
            shareProvider.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseFragment[] getFragments() {
        // On a fresh launch this runs while mPlace is still null, so only two pages are built and
        // the history tab comes later through onEventCalendarCategoryUpdate. After recreation the
        // restored place may give three pages.
        return hasEventHistory(mPlace) ? new BaseFragment[] { new EventFeedFragment(), new EventPhotoFeedFragment(),
                new EventHistoryFragment() } : new BaseFragment[] { new EventFeedFragment(), new EventPhotoFeedFragment() };
    }

    private boolean hasEventHistory(Place place) {
        // True only for a non-null event whose array of calendar category ids is not empty.
        return place != null && place.isEvent() && ArrayUtils.isNotEmpty(((SocialEvent) place).getCalendarCategoryIds());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_event;
    }

    @Subscribe
    public void onEventCalendarCategoryUpdate(EventCalendarCategoryUpdateEvent event) {
        // add event history if not already added
        if (hasEventHistory(event.getPlace()) && mPagerAdapter.getItem(EVENT_HISTORY_INDEX) == null) {
            BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, EventHistoryFragment.class.getName());
            mPagerAdapter.add(fragment);

            // The offscreen limit is raised to the page count so every page stays alive, and the
            // indicator is told to redraw with the new tab.
            mPager.setOffscreenPageLimit(mPagerAdapter.getCount());
            mPageIndicator.notifyDataSetChanged();
        }
    }

    public Place getPlace() {
        return mPlace;
    }

    public void setPlace(Place place) {
        // Null is ignored, and the current place is kept.
        if (place != null) {
            mPlace = place;
        }
    }

    public void showTabIndicator() {
        // Fades in only while the indicator is still invisible, so repeat calls do nothing; alpha
        // goes from 0 to 1 over 300 ms.
        if (mPageIndicator.getVisibility() == View.INVISIBLE) {
            mPageIndicator.setVisibility(View.VISIBLE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(mPageIndicator, "alpha", 0.0f, 1.0f);
            animator.setDuration(300L);
            animator.start();
        }
    }

    @Override
    public void onTabReselected(int position) {
        // A reselected tab is passed on to its fragment when that fragment can be found.
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onFragmentReselected();
        }
    }
}
