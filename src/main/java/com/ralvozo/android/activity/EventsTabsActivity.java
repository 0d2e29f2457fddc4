/*
 * Shows an event's feed of social updates across tabs. Pages are loaded with EventUpdatesRequest,
 * and each result is posted on the shared bus for the tab fragments. While the event is live,
 * newer updates are polled. The event is identified by a Tile, a SocialEvent, or id and name
 * extras. refresh resets the time bound and the feed, then calls loadMore. onRequestComplete
 * merges the page, notifies the fragments and schedules a poll through PollHander. onPause cancels
 * pending polls. onResume either refreshes after a long absence or polls at once. A before time
 * passed at launch fixes the feed's upper time bound and turns polling off.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.tablet.EventsTabletActivity;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.updates.EventUpdatesRequest;
import com.ralvozo.android.api.updates.EventUpdatesResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventEventsShared;
import com.ralvozo.android.events.EventNewFeedPolled;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.fragment.dialog.EventsShareDialog;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.enumeration.PlaceTabType;
import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.AnalyticsUtil;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.google.android.maps.GeoPoint;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public class EventsTabsActivity extends AbstractFeedUpdatesActivity<EventUpdatesResponse> {

    /**
     * This key holds a millisecond timestamp. When it is present, mBefore is fixed to that time
     * and mOverrideBefore is set.
     */
    private static final String EXTRA_BEFORE = "extras.events.before";

    // This is the amount of time we wait to start a search if the app gets paused
    private static final long POLL_WAIT_TIME = 1000 * 60 * 30;

    /**
     * This is the message code PollHander reacts to; sendPollRequest keeps at most one such
     * message queued.
     */
    public static final int MESSAGE_POLL_REQUEST = 799;

    // how long to wait before issuing a poll request
    public static final long POLL_INTERVAL = 30000;

    /**
     * Becomes true only when a before timestamp was supplied, and nothing shown resets it. While
     * true, refresh keeps mBefore, getBeforeDate returns it and shouldPoll is false.
     */
    private boolean mOverrideBefore;

    private Tile mTile;

    private SocialEvent mSocialEvent;

    /**
     * The id extra is the last fallback, used only when there is neither a tile nor an event.
     */
    private String mEventId;

    private String mEventName;

    /**
     * Holds the latest page request. Its listener is cleared before a new request replaces it.
     */
    private EventUpdatesRequest mEventRequest;

    /**
     * This is the upper time bound for paging. refresh sets it to now unless it is overridden, and
     * polling moves it to now once a poll reports no more items.
     */
    private Date mBefore;

    /**
     * Stays false until a response carrying a SocialEvent arrives, which keeps the map, share,
     * favourite and filter items hidden until then.
     */
    protected boolean isMenuVisible;

    /**
     * The poll callback reads this flag after a request finishes, so a poll that completes while
     * the activity is paused does not schedule another.
     */
    private AtomicBoolean isPaused = new AtomicBoolean();

    /**
     * This is the time of the last onPause, in milliseconds; onResume compares it with the current
     * time.
     */
    private long mPauseTime;

    /**
     * Holds the last poll that returned content. Its next offset starts the next poll, and null
     * starts polling from offset 0.
     */
    private EventUpdatesResponse mPollingResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read first and the intent extras second, so when both have a value for a
        // field, the extras win. mOverrideBefore can only become true here.
        if (savedInstanceState != null) {
            mTile = savedInstanceState.getParcelable("extra.tile");
            mSocialEvent = savedInstanceState.getParcelable("extra.event");
            mEventId = savedInstanceState.getString("extra.id");
            mEventName = savedInstanceState.getString("extra.tile.name");
            if (savedInstanceState.containsKey(EXTRA_BEFORE)) {
                mBefore = new Date(savedInstanceState.getLong(EXTRA_BEFORE));
                mOverrideBefore = true;
            }
            mTileName = getTileTitle();

            setTitle();
        }

        if (getExtras() != null) {
            mTile = getExtras().getParcelable("extra.tile");
            mSocialEvent = getExtras().getParcelable("extra.event");
            mEventId = getExtras().getString("extra.id");
            mEventName = getExtras().getString("extra.tile.name");
            if (getExtras().containsKey(EXTRA_BEFORE)) {
                mBefore = new Date(getExtras().getLong(EXTRA_BEFORE));
                mOverrideBefore = true;
            }
            mTileName = getTileTitle();

            setTitle();
        }
    }

    @Override
    public void setTitle() {
        // An empty name leaves the title unchanged. Otherwise only the first letter is
        // capitalised, so "concert" becomes "Concert".
        if (!TextUtils.isEmpty(getTileName())) {
            setTitle(StringUtils.capitalize(getTileName()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("extra.tile", mTile);
        outState.putParcelable("extra.event", mSocialEvent);
        outState.putString("extra.id", mEventId);
        outState.putString("extra.tile.name", mEventName);

        // The saved before time is copied from the launch extras, so only a time given at launch
        // survives recreation.
        if (getExtras() != null && getExtras().containsKey(EXTRA_BEFORE)) {
            outState.putLong(EXTRA_BEFORE, getExtras().getLong(EXTRA_BEFORE));
        }
    }

    @Override
    protected String getDisplayName(String tileName) {
        return TextUtils.isEmpty(tileName) ? getTileTitle() : tileName;
    }

    public String getEventId() {
        // The resource id of the tile wins, then the event's id, then the id extra. The result may
        // be null if none of them is set.
        return mTile != null ? mTile.getResourceId() : mSocialEvent != null ? mSocialEvent.getId()
                : mEventId;
    }

    public String getTileTitle() {
        return mTile != null ? mTile.getTitle() : mSocialEvent != null ? mSocialEvent.getName()
                : mEventName;
    }

    public Tile getTile() {
        return mTile;
    }

    public SocialEvent getSocialEvent() {
        return mSocialEvent;
    }

    @Override
    public int getIconResId(int position) {
        return getTypes()[position].getTabIcon();
    }

    @Override
    public int getTabTitleId(int position) {
        return getTypes()[position].getTabTitle();
    }

    @Override
    public int getFragmentCount() {
        return 3;
    }

    /**
     * mBefore must already be set, either by refresh or from a before extra. The first page uses
     * offset 0 and later pages use the next offset of the last response. Page requests pass
     * mBefore as the fourth argument with 0 as the third; the poll swaps these two positions.
     */
    @Override
    public void loadMore() {
        mLoading = true;

        int offset = 0;
        if (mLastResponse != null) {
            offset = mLastResponse.getNextOffset();
        }

        if (mEventRequest != null) {
            mEventRequest.clearListener();
        }
        mEventRequest = new EventUpdatesRequest(getEventId(), offset, 0, mBefore.getTime());
        mEventRequest.setReferrer(getReferrer_2());
        mEventRequest.get(this);

        // clear the referrer after the first request.
        setReferrer(null);
    }

    @Override
    public void refresh() {
        mLoading = true;
        // A queued poll is dropped first so that it cannot run against the state being cleared.
        // The next poll is scheduled again once the new first page completes.
        mHandler.removeMessages(MESSAGE_POLL_REQUEST);

        // recreate the before unless it's been set
        if (!shouldOverrideBefore()) {
            mBefore = DateProvider.get();
        }

        mUpdates.clear();
        mLastResponse = null;
        mPollingResponse = null;

        // The fragments are cleared before loading, so they start empty when the new first page
        // arrives.
        notifyFragmentsUpdatesCleared();
        loadMore();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.map, menu);

        MenuItem filter = menu.findItem(R.id.menu_filter);
        // The filter item always sits in the overflow menu, and each custom item follows
        // isMenuVisible.
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        filter.setTitle(R.string.keyword_filter);
        filter.setVisible(isMenuVisible);
        menu.findItem(R.id.menu_map).setVisible(isMenuVisible);
        menu.findItem(R.id.menu_favorite).setVisible(isMenuVisible);
        menu.findItem(R.id.menu_share).setVisible(isMenuVisible);

        menu.findItem(R.id.menu_refresh);

        return res;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // getLastResponse must be non-null here; the menu only shows this item once a response
            // with an event has arrived.
            EventsShareDialog.show(this, getLastResponse().getSocialEvent(), getVisibleFragment()
                    .getAnalyticsTag());
        } else if (item.getItemId() == R.id.menu_map && mLastResponse != null) {
            BanjoAnalytics.tagEvent(TAG, "Map Click");
            EventMapActivity.start(this, mLastResponse.getSocialEvent(),
                    mLastResponse.getUpdates());
        } else if (item.getItemId() == R.id.menu_favorite) {
            // The item's checked state is flipped by hand before choosing between favouriting and
            // unfavouriting, and the icon is then updated from mSocialEvent.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                BanjoAnalytics.tagEvent(TAG, "Favorited Event", mSocialEvent.getResourceId());
                onFavoritePlace(item);
            } else {
                BanjoAnalytics.tagEvent(TAG, "Unfavorited Event", mSocialEvent.getResourceId());
                onUnfavoritePlace(item);
            }

            updateFavoriteIcon(mSocialEvent);
        }

        // Every branch still passes the item to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected FavoritePlace getFavoritePlace() {
        return mSocialEvent;
    }

    /**
     * Builds the feed from the last page only, not from the merged mUpdates list, with sponsored
     * items placed first. For example, 2 sponsored and 10 regular updates give a 12-item list that
     * starts with the 2 sponsored ones.
     */
    @Override
    protected void notifyFragmentsUpdated() {
        List<SocialUpdate> updates = mLastResponse.getUpdates();
        List<SponsoredUpdate> promotedUpdates = mLastResponse
                .getSponsoredUpdates();

        ArrayList<SocialUpdate> feed = CollectionUtils.newArrayList();
        if (CollectionUtils.isNotEmpty(promotedUpdates)) {
            feed.addAll(promotedUpdates);
        }
        if (CollectionUtils.isNotEmpty(updates)) {
            feed.addAll(updates);
        }

        BusProvider.get().post(
                new EventPlaceFeedUpdated(feed, mLastResponse.hasMore(), mLastResponse
                        .getSocialEvent(), mLastResponse.getPlace()));
    }

    @Override
    protected void notifyFragmentsUpdatesCleared() {
        BusProvider.get().post(new EventPlaceFeedCleared());
    }

    @Override
    protected PlaceTabType[] getTypes() {
        return PlaceTabType.getEventsType();
    }

    @Override
    public void onRequestComplete(final EventUpdatesResponse response, Exception e) {
        if (response != null) {
            hideLoadingMask();

            // if this is the first request. do something with the response

            if (mLastResponse == null) {
                // Only the first response of a load posts this clear, because refresh sets
                // mLastResponse to null.
                BusProvider.get().post(new EventPlaceFeedCleared(false));
            }

            mLastResponse = response;

            if (response.getSocialEvent() != null) {
                // The returned event is given the id this screen was opened with, so later id
                // reads stay consistent.
                mLastResponse.getSocialEvent().setId(getEventId());
                mSocialEvent = response.getSocialEvent();
                updateMenuItem();

                // Inserting the recent place runs through executeAsync rather than on the calling
                // thread.
                BanjoDataSource.getInstance().executeAsync(new Runnable() {
                    @Override
                    public void run() {
                        BanjoDataSource.getInstance().insertRecentPlace(response.getSocialEvent());
                    }
                });
            }

            if (CollectionUtils.isNotEmpty(response.getUpdates())) {
                for (SocialUpdate update : response.getUpdates()) {
                    // Updates already present by equals are skipped, so pages that overlap do not
                    // add duplicates.
                    if (!mUpdates.contains(update)) {
                        mUpdates.add(update);
                    }
                }
                preloadUpdateImages(response.getUpdates());
            }

            if (CollectionUtils.isNotEmpty(response.getSponsoredUpdates())) {
                preloadUpdateImages(response.getSponsoredUpdates());
            }

            notifyFragmentsUpdated();
            updateFavoriteIcon(mSocialEvent);

            // If a poll is already queued, this call adds nothing.
            mHandler.sendPollRequest(POLL_INTERVAL);

        } else {
            // A null response shows the error and hides the mask, without touching mLastResponse
            // or scheduling a poll.
            showNetworkError();
            hideLoadingMask();
        }
        mLoading = false;
    }

    private void updateMenuItem() {
        // Runs its body only once, on the first response that carries an event.
        // invalidateOptionsMenu rebuilds the menu with the items visible.
        if (!isMenuVisible && mLastResponse != null
                && mLastResponse.getSocialEvent() != null) {
            isMenuVisible = true;
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void startKeywordSearch() {
        Place place = getLastResponse().getPlace();
        SocialEvent socialEvent = getLastResponse().getSocialEvent();
        KeywordSearchTabsActivity.start(this, place, socialEvent);
    }

    /**
     * Depends on mSocialEvent, so it needs a loaded event.
     */
    @Override
    protected String getFavoritePlaceName() {
        return getFavoritePlace().getRecentPlaceDisplayName();
    }

    @Override
    public void loadFromNewUpdatesLocation(GeoPoint center) {
        // Nothing is loaded on map move
    }

    /**
     * Runs when the bus delivers EventEventsShared. It records the event id with the analytics
     * tag, then shows the share dialog for the visible fragment. It needs a loaded response.
     */
    @Subscribe
    public void eventEventsShared(EventEventsShared event) {
        SocialEvent socialEvent = getLastResponse().getSocialEvent();
        Pair<String, String> idPair = Pair.create("Id", socialEvent.getId());
        HashMap<String, String> map = AnalyticsUtil.getParamMap("Event Share Module Click", idPair);
        BanjoAnalytics.tagEvent(TAG, map);
        FragmentManager manager = getSupportFragmentManager();
        new EventsShareDialog(socialEvent, getLastResponse().getPlace(), getVisibleFragment()
                .getAnalyticsTag()).show(manager, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused.set(false);

        // With no response yet, resuming does nothing here.
        if (mLastResponse != null) {
            // Check the diff on pause and resume
            // If it is over thirty minutes, re-issue the request
            if ((DateProvider.get().getTime() - mPauseTime) > POLL_WAIT_TIME) {
                // Longer than 30 minutes away (1,800,000 ms) reloads from scratch behind the mask.
                // Otherwise a poll is sent at once, since onPause emptied the queue.
                showLoadingMask(getString(R.string.loading_nearby, getTileName()));
                refresh();
            } else {
                mHandler.sendPollRequest(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused.set(true);
        mPauseTime = DateProvider.get().getTime();
        // A request already in flight can still complete, but isPaused stops its callback from
        // queueing another poll.
        mHandler.removeMessages(MESSAGE_POLL_REQUEST);
    }

    public static void startWithEventTile(Context context, Tile tile, String referrer) {
        Intent intent = new Intent(context, getActivity());
        intent.putExtra("extra.tile", tile);
        // Every launcher opens the tablet subclass on tablets and this class elsewhere.
        intent.putExtra("extra.tabs.start", 0);
        intent.putExtra("extras.referrer", referrer);
        context.startActivity(intent);
    }

    public static void startWithEvent(Context context, SocialEvent event, String referrer) {
        startWithEvent(context, event, referrer, null);
    }

    public static void startWithEvent(Context context, SocialEvent event, String referrer,
            Date before) {
        Intent intent = new Intent(context, getActivity());
        intent.putExtra("extra.event", event);
        intent.putExtra("extra.tabs.start", 0);
        intent.putExtra("extras.referrer", referrer);
        // A non-null before is stored as milliseconds under EXTRA_BEFORE, which fixes the time
        // bound and turns polling off.
        if (before != null) {
            intent.putExtra(EXTRA_BEFORE, before.getTime());
        }
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it, carrying only the name and the id that getTileTitle
     * and getEventId fall back to.
     */
    public static Intent getIntentWithEventId(Context context, String eventId, String tileName) {
        Intent intent = new Intent(context, getActivity());
        intent.putExtra("extra.tile.name", tileName);
        intent.putExtra("extra.id", eventId);
        return intent;
    }

    public static void startWithEventIdName(Context context, double latitude, double longitude,
            String eventName, String eventId, String referrer) {
        Intent intent = new Intent(context, getActivity());
        intent.putExtra("extra.latitude", latitude).putExtra("extra.longitude", longitude)
                .putExtra("extra.tile.name", eventName).putExtra("extra.id", eventId)
                .putExtra("extras.referrer", referrer);

        context.startActivity(intent);
    }

    private static Class<? extends EventsTabsActivity> getActivity() {
        return DeviceUtils.isTablet() ? EventsTabletActivity.class : EventsTabsActivity.class;
    }

    // keep polling if the event is live
    private boolean shouldPoll() {
        // Requires a loaded response whose event reports itself live, with no fixed before time.
        return mLastResponse != null && mLastResponse.getSocialEvent() != null
                && mLastResponse.getSocialEvent().isLive() && !shouldOverrideBefore();
    }

    private boolean shouldOverrideBefore() {
        return mOverrideBefore;
    }

    @Override
    public Date getBeforeDate() {
        // When the time is not overridden, this returns the time at the moment of the call rather
        // than mBefore.
        return (shouldOverrideBefore() ? mBefore : DateProvider.get());
    }

    // POLL HANDLER
    protected PollHander mHandler = new PollHander();

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates the activity. Its messages are poll requests that each fetch one batch of updates
     * newer than mBefore.
     */
    private class PollHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once shouldPoll is false, the message is dropped and nothing reschedules it. Polling
            // only resumes when onRequestComplete or onResume queues another message.
            if (msg.what == MESSAGE_POLL_REQUEST && shouldPoll()) {
                new EventUpdatesRequest(getEventId(), (mPollingResponse == null) ? 0
                        : mPollingResponse.getNextOffset(), mBefore.getTime(), 0)
                        .get(new AbstractRequest.RequestCallback<EventUpdatesResponse>() {
                            @Override
                            public void onRequestComplete(EventUpdatesResponse response, Exception e) {
                                // An empty or failed poll changes nothing that the fragments see.
                                if (response != null
                                        && (CollectionUtils.isNotEmpty(response.getUpdates()) || CollectionUtils
                                                .isNotEmpty(response.getSponsoredUpdates()))) {
                                    mPollingResponse = response;
                                    BusProvider.post(new EventNewFeedPolled(
                                            response));
                                }
                                // mBefore moves to now, and the poll offset restarts, once a poll
                                // returns with no more items. A failed poll keeps both.
                                if (response != null && !response.hasMore()) {
                                    mBefore = DateProvider.get();
                                    mPollingResponse = null;
                                }

                                if (!isPaused.get()) {
                                    // continue polling if we have more updates
                                    if (response != null && response.hasMore()) {
                                        sendPollRequest(1000);
                                    } else {
                                        sendPollRequest(POLL_INTERVAL);
                                    }
                                }
                            }
                        });
            }
        }

        /**
         * When a message is already queued, this call is ignored, even if its delay is shorter, so
         * a pending 30-second poll is not brought forward.
         */
        public void sendPollRequest(long postMS) {
            boolean hasMessage = hasMessages(MESSAGE_POLL_REQUEST);
            if (!hasMessage) {
                Message msg = obtainMessage(MESSAGE_POLL_REQUEST);
                sendMessageDelayed(msg, postMS);
            }
        }
    }
}
