/*
 * Shows an event's updates filtered to influencer posts, paging through EventUpdatesRequest and
 * appending each page to the adapter. The first EventPlaceFeedUpdated after creation or a clear
 * supplies the SocialEvent and starts loading. loadMore, onRequestComplete and shouldLoadMore
 * share mLastResponse (next offset and hasMore) and mLoading, so one page is fetched at a time.
 * Polled updates pass through an influencer-user test before being inserted at the top. A clear
 * drops the request and response, so the next feed update restarts from offset zero.
 */
package com.ralvozo.android.fragment.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.EventFeatureFeedAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.updates.EventUpdatesRequest;
import com.ralvozo.android.api.updates.EventUpdatesResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventEventsShared;
import com.ralvozo.android.events.EventNewFeedPolled;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.events.EventSocialUpdateDeleted;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.AbstractFeedFragment;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.device.DeviceLevelRunnable;
import com.ralvozo.android.widget.BanjoListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class EventsFeaturedFeedFragment
        extends AbstractFeedFragment<EventFeatureFeedAdapter>
        implements AbstractRequest.RequestCallback<EventUpdatesResponse> {

    private EventUpdatesResponse mLastResponse;
    private SocialEvent mSocialEvent;

    private View mEmptyFooter;

    protected EventUpdatesRequest mRequest;

    private boolean mWasAtTop;

    @Override
    protected int getTabIndex() {
        // Compared with the index carried by EventTabReslected events and returned to the base
        // class.
        return 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_events_day, null);
    }

    @Override
    protected void setupHeaders(ListView listView) {

    }

    @Override
    protected void setupFooters(BanjoListView listView) {
        super.setupFooters(listView);

        // The footer is wrapped hidden and not selectable; it is made visible when there is no
        // influencer to query or the adapter ends up empty.
        mEmptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.view_feature_empty_footer, null);
        listView.addFooterView(WidgetUtils.wrapIntoContainerHidden(getActivity(), mEmptyFooter), null, false);
    }

    @Subscribe
    public void eventTabReselected(EventTabReslected tabReslected) {
        // Reacts to its own tab index and also to index 0.
        if (tabReslected.getTabIndex() == getTabIndex() || tabReslected.getTabIndex() == 0) {
            onTabReselected();
        }
    }

    @Override
    @Subscribe
    public void fragmentsUpdated(EventPlaceFeedUpdated placeFeedUpdated) {
        // mRequest is set back to null only in fragmentsUpdatesCleared, so only the first feed
        // update after creation or a clear starts paging; later ones are ignored.
        if (mRequest == null) {
            mSocialEvent = placeFeedUpdated.getSocialEvent();
            loadMore();
        }
    }

    @Override
    public void loadMore() {
        mLoading = true;
        int offset = 0;

        if (mLastResponse != null) {
            // The first page uses offset 0; after a response whose next offset is 20, the next
            // request starts at 20.
            offset = mLastResponse.getNextOffset();
        }

        if (mRequest != null) {
            // Detaches the previous request's callback so a late reply cannot append stale results
            // after a new request replaces it.
            mRequest.clearListener();
        }

        // Without an event or without an influencer no request is sent; the empty footer is shown
        // and the loading footer hidden instead.
        if (mSocialEvent != null && mSocialEvent.hasInfluencer()) {
            mRequest = new EventUpdatesRequest(mSocialEvent.getResourceId(), offset, 0L, DateProvider.get().getTime());
            mRequest.setFilterInfluencer();
            mRequest.get(this);
        } else {
            mEmptyFooter.setVisibility(View.VISIBLE);
            WidgetUtils.hideLoadingFooter(mListView);
        }
    }

    @Subscribe
    public void eventNewFeedPolled(EventNewFeedPolled feedPolled) {
        EventUpdatesResponse response = feedPolled.getResponse();
        if (response != null) {
            ArrayList<SocialUpdate> newUpdates = CollectionUtils.reject(response.getUpdates(),
                    new CollectionUtils.Function<SocialUpdate, Boolean>() {
                        @Override
                        public Boolean apply(SocialUpdate update) {
                            return update.getUser() != null && update.getUser().isInfluencer();
                        }
                    });

            // Records that new items arrived while the list was at its first row, so
            // onFirstPositionAppear skips the base handling once.
            mWasAtTop = !newUpdates.isEmpty() && mListView.getFirstVisiblePosition() == 0;
            if (!newUpdates.isEmpty()) {
                mHasNewContent = true;
            }

            // mHasNewContent can still be true from an earlier poll, so the tabs are refreshed
            // even when this batch adds nothing.
            if (mHasNewContent) {
                refreshTabs();
            }

            insertToTopPersistPosition(mListView, mAdapter, newUpdates);
        }
    }

    @Override
    public boolean shouldLoadMore() {
        // Needs a previous response, so the first page only ever comes from fragmentsUpdated,
        // never from scrolling.
        return !mLoading && mLastResponse != null && mLastResponse.hasMore();
    }

    @Override
    public void onFirstPositionAppear() {
        // The flag is used once: the first appearance after an insert at the top is swallowed, and
        // later ones reach the base class.
        if (!mWasAtTop) {
            super.onFirstPositionAppear();
        } else {
            mWasAtTop = false;
        }
    }

    @Override
    protected EventFeatureFeedAdapter getAdapter() {
        // Reuses the existing adapter so its contents survive when the adapter is requested again.
        return mAdapter != null ? mAdapter : new EventFeatureFeedAdapter(getActivity(), null);
    }

    @Override
    @Subscribe
    public void fragmentsUpdatesCleared(EventPlaceFeedCleared ignored) {
        // The request is detached and nulled and the response dropped, so the next
        // fragmentsUpdated starts a fresh request at offset 0.
        WidgetUtils.showLoadingFooter(mListView);
        mListView.setSelection(0);
        if (mRequest != null) {
            mRequest.clearListener();
        }
        mRequest = null;
        mLastResponse = null;
        new DeviceLevelRunnable(11) {
            @Override
            protected void runOnAPILevelOrGreater() {
                super.runOnAPILevelOrGreater();
                mListView.clearChoices();
            }
        };
        // Clears the new-content flag and refreshes the tabs so their new-content state is reset.
        if (mHasNewContent) {
            mHasNewContent = false;
            refreshTabs();
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    @Override
    public void socialUpdateDeleted(EventSocialUpdateDeleted deleted) {
        mAdapter.remove(deleted.getUpdate());
    }

    @Override
    protected void onItemClick(SocialUpdate update) {
        // Sponsored updates open their URL titled with the poster's name, share updates post
        // EventEventsShared on the bus, and all others open the poster's screen.
        if (update.isSponsoredUpdate()) {
            getPlacesActivity().startUrl(((SponsoredUpdate) update).getUrl(), update.getUser().getName());
        } else if (update.isEventShareUpdate()) {
            BusProvider.get().post(new EventEventsShared());
        } else {
            getPlacesActivity().startUserActivity(update);
        }
    }

    @Override
    public void onRequestComplete(EventUpdatesResponse response, Exception e) {
        // A null response hides the loading footer and keeps the previous mLastResponse.
        if (response != null) {
            mLastResponse = response;

            if (CollectionUtils.isNotEmpty(response.getUpdates())) {
                mAdapter.addAll(response.getUpdates());
            }

            // The empty footer depends on the adapter's total contents, not just this page, so an
            // empty later page does not show it.
            if (mAdapter.isEmpty()) {
                mEmptyFooter.setVisibility(View.VISIBLE);
            } else {
                mEmptyFooter.setVisibility(View.GONE);
            }

            if (mLastResponse.hasMore()) {
                WidgetUtils.showLoadingFooter(mListView);
            } else {
                WidgetUtils.hideLoadingFooter(mListView);
            }
        } else {
            WidgetUtils.hideLoadingFooter(mListView);
        }

        // Reset in both branches so shouldLoadMore can allow the next page even after a failure.
        mLoading = false;
    }
}
