/*
 * Shows a paged list of friends' social updates in a ListView, fetched with FriendsUpdatesRequest.
 * onResume decides how to start: with location services off it only sets an error title, with no
 * known location it waits for a GeoUtils fix, and otherwise it refreshes at once. refresh resets
 * paging and calls loadMore, whose callback replaces or extends the adapter; onScroll calls
 * loadMore for the next page near the bottom of the list. The loading flag, mLastResponse and
 * mBefore are shared by these paths, and the resume and scroll paths check the flag so they do not
 * start a second request while one is in flight.
 */
package com.ralvozo.android.fragment.friends;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.tablet.MainTabletActivity;
import com.ralvozo.android.adapter.NearbyFriendsAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.updates.FriendsUpdatesRequest;
import com.ralvozo.android.api.updates.FriendsUpdatesResponse;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.GeoUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.view.AccountSyncView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listens to its own list for scrolling (paging) and clicks, and to the back stack so the tablet
 * selection highlight can be cleared.
 */
public class NearbyFriendsFragment extends AbstractFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {

    @InjectView(R.id.list)
    protected ListView mListView;
    protected AccountSyncView mAccountSyncEmptyView;
    private NearbyFriendsAdapter mAdapter;
    /**
     * Upper time bound sent with every page request, fixed by refresh so later pages come from the
     * same snapshot.
     */
    private Date mBefore;
    /**
     * Last page received since the latest refresh; null means the next response is a first page
     * and must replace the adapter contents.
     */
    private FriendsUpdatesResponse mLastResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_nearby, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.friends_nearby);
        // On tablets only, the list starts with a loading footer and keeps a single checked row
        // that marks the selected update.
        DeviceUtils.runOnTablet(new Runnable() {
            @Override
            public void run() {
                WidgetUtils.showLoadingFooter(mListView);
                mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            }
        });

        // The empty-state view is created here, before onResume sets its title.
        mAccountSyncEmptyView = new AccountSyncView(getActivity());
        mAccountSyncEmptyView.setTitle(R.string.empty_friend_feed);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAccountSyncEmptyView.setLayoutParams(params);
        // Added as a non-selectable footer in a container built hidden; loadMore toggles it on or
        // off after each response, depending on whether the adapter is empty.
        mListView.addFooterView(WidgetUtils.wrapIntoContainerHidden(getActivity(), mAccountSyncEmptyView), null, false);

        mAdapter = new NearbyFriendsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If location services are off, no request starts and only the empty title and tablet
        // footer change.
        if (!GeoUtils.isLocationServicesEnabled()) {
            // location services disabled
            post(new Runnable() {
                @Override
                public void run() {
                    mAccountSyncEmptyView.setTitle(R.string.location_error);
                }
            });
            DeviceUtils.runOnTablet(new Runnable() {
                @Override
                public void run() {
                    WidgetUtils.hideLoadingFooter(mListView);
                }
            });
        } else if (GeoUtils.getLastKnownNonDummyLocation() == null) {
            // no recent location to use, so find the user's location and refresh
            mAccountSyncEmptyView.setTitle(R.string.empty_friend_feed);
            // The listener checks the loading flag so a location update that arrives during a load
            // does not start a second refresh.
            GeoUtils.start(new GeoUtils.GeoListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    if (!isLoading()) {
                        refresh();
                    }
                }
            });
        } else if (!isLoading()) {
            // we have a recent location, refresh list
            refresh();
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
        super.onActivityAttachedToWindow();
        // The mask shows only when a request is in flight and nothing is displayed yet, so
        // reattaching during a load of later pages leaves the list visible.
        if (mLoading && mAdapter.isEmpty()) {
            showLoadingMask(R.string.loading_friends_nearby);
        }
    }

    public void refresh() {
        // Clearing the last response makes loadMore request offset 0 and makes its callback
        // replace, rather than append to, the adapter.
        mLastResponse = null;
        mBefore = new Date();
        loadMore();
    }

    public void loadMore() {
        // For example, after a first page whose getNextOffset() returns 20, the next call requests
        // offset 20; after refresh it is 0 again.
        int offset = 0;
        if (mLastResponse != null) {
            offset = mLastResponse.getNextOffset();
        }

        mLoading = true;
        FriendsUpdatesRequest request = new FriendsUpdatesRequest(0L, mBefore.getTime(), offset, true);
        request.get(new AbstractRequest.RequestCallback<FriendsUpdatesResponse>() {
            @Override
            public void onRequestComplete(FriendsUpdatesResponse response, Exception e) {
                // A null response or null update list counts as a failure, whatever the exception
                // argument holds.
                if (response != null && response.getUpdates() != null) {
                    ArrayList<SocialUpdate> updates = response.getUpdates();
                    if (mLastResponse == null) {
                        mAdapter.replaceAll(updates);
                        // Restoring the saved scroll position is posted so it runs after the list
                        // has taken the new adapter data.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                restoreListPosition();
                                clearSavedInstanceState();
                            }
                        });
                    } else {
                        mAdapter.addAll(updates);
                    }

                    // The footer stays while more pages exist and is hidden once the server
                    // reports none.
                    if (!response.hasMore()) {
                        WidgetUtils.hideLoadingFooter(mListView);
                    }

                    mLastResponse = response;
                } else {
                    // mLastResponse is left unchanged on failure, so a later scroll retries the
                    // same offset if the last good page had more.
                    WidgetUtils.hideLoadingFooter(mListView);
                    showNetworkError();
                }

                hideLoadingMask();
                mLoading = false;

                // Runs after both success and failure, so the empty-state footer matches the
                // adapter's contents either way.
                if (mAdapter.isEmpty()) {
                    mAccountSyncEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mAccountSyncEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // False until the first response arrives, so scrolling never starts paging before refresh
        // has loaded a first page.
        boolean hasMore = (mLastResponse != null) && mLastResponse.hasMore();
        if (!isLoading() && hasMore) {
            if (WidgetUtils.hasListHitBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
                loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // The position is passed to the adapter unchanged; tablets show the update inside
        // MainTabletActivity, while other devices open the user screen.
        BanjoAnalytics.tagEvent(getActivity().getClass().getSimpleName(), "Update Click");
        SocialUpdate update = mAdapter.getItem(position);
        if (getActivity() instanceof MainTabletActivity) {
            ((MainTabletActivity) getActivity()).onSocialUpdateClicked(update, this);
        } else {
            startUserActivity(update);
        }
    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    public void onBackStackChanged() {
        // When the back stack empties, no detail is shown any more, so the tablet highlight is
        // removed.
        if (getBanjoActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            clearChoice();
        }
    }

    public void clearChoice() {
        mListView.clearChoices();
        // The layout pass makes the rows redraw without their checked state.
        mListView.requestLayout();
    }
}
