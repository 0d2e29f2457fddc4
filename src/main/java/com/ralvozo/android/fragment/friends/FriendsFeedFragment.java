/*
 * Shows the friends feed as one list of new and previously seen social updates, read from the
 * local data source. Creation of the fragment and each broadcast from the friends updater call
 * loadMore, which reads both lists on the data source's worker and then posts an
 * EventFriendFeedUpdated on the bus. fragmentsUpdated, a subscriber to that event, pushes the
 * lists into the adapter and toggles the empty view; the gallery tab subscribes to the same event.
 * The new-content flag drives the tab indicator: arriving new updates set it, and
 * setFriendUpdatesViewed clears it after moving new updates in front of the previous ones. Search
 * text filters the adapter, and a click opens the user in the tablet pane or in a new activity.
 */
package com.ralvozo.android.fragment.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.NearbyFriendsActivity;
import com.ralvozo.android.activity.tablet.MainTabletActivity;
import com.ralvozo.android.adapter.FriendsUpdatesAdapter;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventFriendFeedCleared;
import com.ralvozo.android.events.EventFriendFeedUpdated;
import com.ralvozo.android.events.EventGPlusConnected;
import com.ralvozo.android.events.EventLoginComplete;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.listener.PaginationListener;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.model.sql.FriendsUpdater;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.view.FeedSectionHeader;
import com.ralvozo.android.widget.BanjoSearchView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list, search, back-stack, pagination and scroll callbacks itself, so the list
 * view and search view can be wired straight to this instance.
 */
public class FriendsFeedFragment extends AbstractUpdatesFragment implements AdapterView.OnItemClickListener, BanjoSearchView.SearchListener, FragmentManager.OnBackStackChangedListener,
        PaginationListener, AbsListView.OnScrollListener {

    public static final long DEFAULT_INTERVAL = 86400000L;
    public static final String VIDEO_ID = "Ibpr1rS4erI";
    public static final String YOUTUBE_FORMAT = "http://www.youtube.com/watch?v=%s";

    @Deprecated
    @InjectView(R.id.section_header)
    private FeedSectionHeader mSectionHeader;

    private BanjoSearchView mSearchView;
    private MenuItem mSearchItem;

    private FriendsUpdatesAdapter mAdapter;

    private TextView mEmptyView;

    /**
     * Replaced wholesale by loadMore's worker task and read later on the UI thread; the getters
     * below create them lazily so callers never get null.
     */
    ArrayList<SocialUpdate> mNewUpdates;
    ArrayList<SocialUpdate> mPreviousUpdates;

    /**
     * Every broadcast reloads both lists from the database. The "count" extra defaults to 0, so a
     * broadcast without it reloads the lists but leaves the new-content flag as it is.
     */
    private BroadcastReceiver mFriendsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMore();
            int updateCount = intent.getIntExtra("count", 0);
            if (updateCount > 0) {
                setHasNewFriendUpdates(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        IntentFilter friendsFilter = new IntentFilter("friends.updates.action.updated");
        // Paired with unregisterReceiver in onDestroy rather than in onPause, so broadcasts keep
        // arriving while the fragment is in the background.
        getActivity().registerReceiver(mFriendsReceiver, friendsFilter);
        // Fills the list with whatever the database already holds, before any network fetch
        // finishes.
        loadMore();

        // special behavior on first load
        if (!FriendsUpdater.isLoading() && savedInstanceState == null) {
            // Starts a fetch only when none is running and the fragment is not being recreated
            // from saved state, so a rotation doesn't start a second fetch.
            FriendsUpdater.startFetch();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_feed, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer stays until a loadMore finds FriendsUpdater no longer loading.
        WidgetUtils.showLoadingFooter(mListView);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setPaginationListener(this);

        DeviceUtils.runOnTablet(new Runnable() {

            @Override
            public void run() {
                // On tablets the clicked row stays checked while its detail shows beside the list;
                // clearChoice undoes this once the back stack empties.
                mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            }
        });

        // add empty view
        mEmptyView = WidgetUtils.getEmptyView(getActivity(), R.string.empty_friend_feed);
        // Passing false for isSelectable keeps the empty-state footer from reacting to clicks;
        // fragmentsUpdated switches mEmptyView between VISIBLE and GONE.
        mListView.addFooterView(WidgetUtils.wrapIntoContainerHidden(getActivity(), mEmptyView), null, false);

        mAdapter = new FriendsUpdatesAdapter(getActivity());

        mListView.setAdapter(mAdapter);
        updateSectionHeader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mFriendsReceiver);
        // Leaving the fragment marks all current updates as viewed, so they load as previous
        // updates next time.
        setFriendUpdatesViewed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() == null) {
            return;
        }

        inflater.inflate(R.menu.friends, menu);

        // menu item click
        MenuItem nearbyItem = menu.findItem(R.id.menu_nearby);
        // Returning true consumes the click, so the menu item is not dispatched a second time
        // through the options-item callback.
        nearbyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BanjoAnalytics.tagEvent(FriendsFeedFragment.class.getSimpleName(), "Nearby Click");
                startNearbyFriends();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Writes the viewed state on the data source's worker, then on the UI thread moves the
     * in-memory new updates to the front of the previous ones: new [a, b] and previous [c] become
     * previous [a, b, c] and new []. The UI step is skipped if the fragment has lost its activity,
     * and the adapter and tab flag are touched only when the adapter exists.
     */
    public void setFriendUpdatesViewed() {
        BanjoDataSource.getInstance().executeAsync(new Runnable() {

            @Override
            public void run() {
                BanjoDataSource.getInstance().setFriendUpdatesViewed();

                // now run on UI Thread
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Copy before clearing: getNewUpdates returns the live list, so
                            // clearing it first would lose those updates.
                            getPreviousUpdates().addAll(0, getNewUpdates());
                            getNewUpdates().clear();

                            if (mAdapter != null) {
                                mAdapter.markAllViewed();
                                setHasNewFriendUpdates(false);
                            }
                        }
                    });
                }
            }
        });
    }

    public void startNearbyFriends() {
        Intent nearbyIntent = new Intent(getActivity(), NearbyFriendsActivity.class);
        startActivity(nearbyIntent);
    }

    public ArrayList<SocialUpdate> getNewUpdates() {
        if (mNewUpdates == null) {
            mNewUpdates = new ArrayList<SocialUpdate>();
        }
        return mNewUpdates;
    }

    public ArrayList<SocialUpdate> getPreviousUpdates() {
        if (mPreviousUpdates == null) {
            mPreviousUpdates = new ArrayList<SocialUpdate>();
        }
        return mPreviousUpdates;
    }

    /**
     * Does nothing while the database is closed, so the loading footer stays up. Otherwise both
     * lists are read on the worker; then on the UI thread the footer is hidden if no fetch is
     * running, networks are marked synced when anything is new, the lists are posted on the bus,
     * and the saved scroll position is restored.
     */
    @Override
    public void loadMore() {
        if (BanjoDataSource.getInstance().isOpen()) {
            BanjoDataSource.getInstance().executeAsync(new Runnable() {

                @Override
                public void run() {
                    // Assigned on the worker thread and read later by the UI-thread runnable
                    // below.
                    mNewUpdates = BanjoDataSource.getInstance().getNewFriendUpdates();
                    mPreviousUpdates = BanjoDataSource.getInstance().getPreviousFriendUpdates();

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (!FriendsUpdater.isLoading()) {
                                    WidgetUtils.hideLoadingFooter(mListView);
                                }

                                if (!getNewUpdates().isEmpty()) {
                                    mAdapter.setNetworksSynced();
                                }
                                // The adapter is filled by the subscriber fragmentsUpdated rather
                                // than here, so every subscriber of this event gets the same two
                                // lists.
                                BusProvider.get().post(new EventFriendFeedUpdated(mNewUpdates, mPreviousUpdates));

                                // Posted so the scroll position is restored after the adapter
                                // change has been applied; clearing the saved state afterwards
                                // keeps later reloads from jumping back to it.
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        restoreListPosition();
                                        clearSavedInstanceState();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returning false keeps list pagination from asking for more; this feed reloads on creation
     * and on updater broadcasts instead.
     */
    @Override
    public boolean shouldLoadMore() {
        return false;
    }

    /**
     * When the top of the list appears again, posts a reselect event for this tab if there are new
     * updates, or previous updates while the new-content flag is set; eventTabReselected below
     * then calls onTabReselected.
     */
    @Override
    public void onFirstPositionAppear() {
        if (CollectionUtils.isNotEmpty(mNewUpdates) ||
                (CollectionUtils.isNotEmpty(mPreviousUpdates) && hasNewContent())) {
            BusProvider.post(new EventTabReslected(getTabIndex()));
        }
    }

    /**
     * The empty view shows only when no fetch is running, both lists are empty, this is not the
     * first session and every add-network provider account is connected; in every other case it is
     * hidden.
     */
    @Subscribe
    public void fragmentsUpdated(EventFriendFeedUpdated fragmentsUpdated) {
        List<SocialUpdate> newUpdates = fragmentsUpdated.getNewUpdates();
        List<SocialUpdate> previousUpdates = fragmentsUpdated.getPreviousUpdates();

        if (!newUpdates.isEmpty()) {
            // Only sets the flag; clearing it is left to setFriendUpdatesViewed.
            setHasNewFriendUpdates(true);
        }

        mAdapter.addNewUpdates(newUpdates);
        mAdapter.addPreviousUpdates(previousUpdates);

        // update empty state
        if (!FriendsUpdater.isLoading() && newUpdates.isEmpty() && previousUpdates.isEmpty() &&
                !FirstExperienceUtils.isFirstSession() &&
                Me.hasAllAccounts(Provider.getAddNetworkProvider())) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the adapter and drops any checked row, so a tablet selection can't point at a row
     * that no longer exists.
     */
    @Subscribe
    public void fragmentsUpdatesCleared(EventFriendFeedCleared ignored) {
        mAdapter.clear();
        mListView.clearChoices();
    }

    /**
     * The filter is already applied by onQueryTextChanged; submitting only drops focus and hides
     * the soft keyboard.
     */
    @Override
    public void onQuerySubmit(CharSequence query) {
        mSearchView.clearFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    }

    @Override
    public void onQueryTextChanged(CharSequence query) {
        if (mAdapter != null) {
            mAdapter.setQuery(query);
        }
    }

    /**
     * The action view collapses only when restoreView is true, but the filter is reset with a null
     * query in both cases.
     */
    @Override
    public void onQueryCleared(boolean restoreView) {
        if (restoreView) {
            mSearchItem.collapseActionView();
        }

        if (mAdapter != null) {
            mAdapter.setQuery(null);
        }
    }

    @Override
    public void onQueryFocusChanged(boolean hasFocus) {
    }

    /**
     * Rows for which the adapter returns no item are ignored. Inside MainTabletActivity the update
     * opens in that activity's pane with this fragment passed along; elsewhere a user activity is
     * started.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter.getItem(position) != null) {
            SocialUpdate update = mAdapter.getItem(position);
            BanjoAnalytics.tagEvent(TAG, "Update Click - Mutual Friends", String.valueOf(update.getUser().getMutualFriendsCount()));
            BanjoAnalytics.tagEvent(TAG, "Update Click - Image", String.valueOf(update.hasImage()));

            if (getActivity() instanceof MainTabletActivity) {
                ((MainTabletActivity)getActivity()).onSocialUpdateClicked(update, this);
            } else {
                getBanjoActivity().startUserActivity(update);
            }
        }
    }

    /**
     * Marks the provider as syncing in the adapter; loadMore marks networks synced once new
     * updates arrive.
     */
    @Override
    public void onLoginComplete(Provider provider) {
        if (mAdapter != null) {
            mAdapter.setNetworkSyncing(provider);
        }
    }

    @Subscribe
    public void eventLoginComplete(EventLoginComplete loginComplete) {
        onLoginComplete(loginComplete.getProvider());
    }

    /**
     * Runs from onViewCreated and on every scroll: the first visible position is mapped to its
     * adapter section, and that section's title is set in a posted runnable. An empty or missing
     * adapter hides the header.
     */
    private void updateSectionHeader() {
        if (mAdapter != null && !mAdapter.isEmpty()) {
            mSectionHeader.setVisibility(View.VISIBLE);
            int sectionIndex = mAdapter.getSectionForPosition(mListView.getFirstVisiblePosition());
            final FriendsUpdatesAdapter.FriendsSection section = (FriendsUpdatesAdapter.FriendsSection)mAdapter.getSections()[sectionIndex];

            post(new Runnable() {

                @Override
                public void run() {
                    mSectionHeader.setText(section.getTitleId());
                }
            });
        } else {
            mSectionHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        updateSectionHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // no-op
    }

    /**
     * mHasNewContent is shared with the base fragment; refreshTabs redraws the tab indicator from
     * it.
     */
    public void setHasNewFriendUpdates(boolean hasNewContent) {
        mHasNewContent = hasNewContent;
        refreshTabs();
    }

    /**
     * An empty back stack means no detail is shown any more, so the checked row is cleared.
     */
    @Override
    public void onBackStackChanged() {
        int backStackCount = getBanjoActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 0) {
            clearChoice();
        }
    }

    public void clearChoice() {
        mListView.clearChoices();
        // requestLayout makes the list redraw without the checked state.
        mListView.requestLayout();
    }

    @Subscribe
    public void eventOnGPlusConnected(EventGPlusConnected gPlusConnected) {
        mAdapter.refreshAccountSyncView();
    }

    /**
     * The gallery tab uses index 1, and reselect events carry these indexes.
     */
    @Override
    protected int getTabIndex() {
        return 0;
    }

    /**
     * Reacts only to events for tab 0, since the gallery posts the same event type with its own
     * index.
     */
    @Subscribe
    public void eventTabReselected(EventTabReslected tabReslected) {
        if (tabReslected.getTabIndex() == getTabIndex()) {
            onTabReselected();
        }
    }

}
