/*
 * Fills gallery tab 1 with paged, media-filtered updates and reacts to Otto bus events for feed
 * updates, clears, polls and tab reselection. loadMore builds an event-updates request when a
 * social event is set, and otherwise a places-updates request at the selected place or the
 * activity's location. Paging offsets come from mLastResponse. onRequestComplete appends the
 * results, toggles the loading and empty footers, and clears mLoading, which shouldLoadMore
 * checks. Polled photo updates are inserted at the top while the scroll position is kept, and
 * mWasAtTop decides whether onFirstPositionAppear posts a tab reselect.
 */
package com.ralvozo.android.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractFeedUpdatesActivity;
import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.updates.EventUpdatesRequest;
import com.ralvozo.android.api.updates.EventUpdatesResponse;
import com.ralvozo.android.api.updates.PlacesUpdatesRequest;
import com.ralvozo.android.api.updates.PlacesUpdatesResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventNewFeedPolled;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PlacesGalleryFragment extends AbstractGalleryFragment implements
        AbstractRequest.RequestCallback<PlacesUpdatesResponse> {

    /**
     * Null until the first page arrives. It drives the paging offsets, the hasMore check and the
     * first-page flag in renderUpdates.
     */
    protected AbstractPagedResponse mLastResponse;
    /**
     * Holds the request in flight. Its listener is cleared before it is replaced and in onDestroy,
     * so a stale response never reaches this fragment.
     */
    private AbstractRequest mRequest;

    protected SocialEvent mSocialEvent;

    /**
     * True when a poll brought photos while the list was already at its first row.
     * onFirstPositionAppear then skips one reselect post and resets the flag.
     */
    private boolean mWasAtTop;

    @Subscribe
    public void fragmentsUpdated(EventPlaceFeedUpdated event) {
        mSocialEvent = event.getSocialEvent();

        // Loads when there is no event, the event is not live, or this tab is showing. For
        // example, a live event arriving while another tab is selected does not load.
        if (mSocialEvent == null || !mSocialEvent.isLive() || isCurrentTab()) {
            loadMore();
        }
    }

    @Subscribe
    public void placeUpdatesCleared(EventPlaceFeedCleared event) {
        updatesCleared();
    }

    public AbstractPagedResponse getLastResponse() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : ((AbstractFeedUpdatesActivity) activity).getLastResponse();
    }

    @Override
    public void onDestroy() {
        if (mRequest != null) {
            mRequest.clearListener();
        }

        super.onDestroy();
    }

    @Subscribe
    public void eventNewFeedPolled(EventNewFeedPolled event) {
        EventUpdatesResponse response = event.getResponse();
        if (response != null) {
            ArrayList<SocialUpdate> photoUpdates = getPhotoUpdates(response.getUpdates());

            // Read before the insert, because inserting rows moves the first visible position.
            mWasAtTop = !photoUpdates.isEmpty() && mListView.getFirstVisiblePosition() == 0;

            if (!photoUpdates.isEmpty()) {
                mHasNewContent = true;
                refreshTabs();
            }

            insertToTopPersistPosition(mListView, mAdapter, photoUpdates);
        }
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }

    @Subscribe
    @Override
    public void eventTabReselected(EventTabReslected event) {
        super.eventTabReselected(event);
    }

    @Override
    public void onRequestComplete(PlacesUpdatesResponse response, Exception exception) {
        if (response != null) {
            // Rendered before mLastResponse is updated, so renderUpdates still sees null for the
            // first page and passes true.
            renderUpdates(response.getUpdates());

            mLastResponse = response;

            if (mLastResponse.hasMore()) {
                WidgetUtils.showLoadingFooter(mListView);
            }
            else {
                WidgetUtils.hideLoadingFooter(mListView);
            }
        }
        else {
            WidgetUtils.hideLoadingFooter(mListView);
        }

        updateEmptyView();

        // Cleared last, after the footers are updated, so shouldLoadMore cannot start another page
        // mid-update.
        mLoading = false;
    }

    private void renderUpdates(List<SocialUpdate> updates) {
        if (CollectionUtils.isNotEmpty(updates)) {

            addAllAndPersistPosition(mListView, mAdapter, updates, mLastResponse == null);
            getFeedUpdatesActivity().preloadUpdateImages(updates);
        }
    }

    private void updateEmptyView() {
        if (mAdapter.isEmpty()) {
            mEmptyFooter.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMore() {
        mLoading = true;

        // The first page starts at offset 0. Later pages continue from the offset the previous
        // response reports.
        int offset = 0;
        if (mLastResponse != null) {
            offset = mLastResponse.getNextOffset();
        }

        if (mRequest != null) {
            mRequest.clearListener();
        }

        if (mSocialEvent != null) {
            EventUpdatesRequest eventsRequest = new EventUpdatesRequest(
                    mSocialEvent.getResourceId(), offset, 0, getUpdatesActivity().getBeforeDate()
                            .getTime());

            eventsRequest.setFilterMedia();

            mRequest = getEventRequest(eventsRequest);
        }
        else {
            PlacesUpdatesResponse lastResponse = (PlacesUpdatesResponse) mLastResponse;

            // Without a previous response, all three stream offsets are sent as -1.
            int friendsOffset = -1;
            int mutualOffset = -1;
            int publicOffset = -1;

            if (lastResponse != null) {
                friendsOffset = lastResponse.getNextFriendsOffset();
                mutualOffset = lastResponse.getNextMutualOffset();
                publicOffset = lastResponse.getNextPublicOffset();
            }

            double latitude = getUpdatesActivity().getLatitude();
            double longitude = getUpdatesActivity().getLongitude();
            // A selected place takes precedence over the activity's own coordinates.
            Place place = getFeedUpdatesActivity().getPlace();
            if (place != null) {
                latitude = place.getLatitude();
                longitude = place.getLongitude();
            }
            PlacesUpdatesRequest placeRequest = new PlacesUpdatesRequest(latitude, longitude, 0,
                    getUpdatesActivity().getBeforeDate().getTime(), friendsOffset, mutualOffset,
                    publicOffset);

            placeRequest.setFilterMedia();

            mRequest = placeRequest;
        }

        // This fragment is the callback, so the result arrives in onRequestComplete.
        mRequest.get(this);
    }

    private EventUpdatesRequest getEventRequest(EventUpdatesRequest eventsRequest) {
        return eventsRequest;
    }

    @Override
    public boolean shouldLoadMore() {
        // True only when nothing is loading and a previous response reports more pages. Before the
        // first response it is false, so the first page comes from onTabSelected or a feed-updated
        // event.
        return !mLoading && !(mLastResponse == null || !mLastResponse.hasMore());
    }

    @Override
    public void onTabSelected() {
        // Loads only on the first view of this tab with no page yet, so switching back to the tab
        // does not reload.
        if (!isTabViewed() && mLastResponse == null && getActivity() != null) {
            // load on first tab selection only if there are no updates already
            loadMore();
        }

        super.onTabSelected();
    }

    @Override
    public void onFirstPositionAppear() {
        if (!mWasAtTop) {
            // A first-row appearance that did not come from a poll at the top is posted as a
            // reselect of this tab's index.
            BusProvider.post(new EventTabReslected(getTabIndex()));
        }
        else {
            mWasAtTop = false;
        }
    }

    @Override
    public int getEmptyFooterResId() {
        return R.string.empty_event_gallery;
    }

}
