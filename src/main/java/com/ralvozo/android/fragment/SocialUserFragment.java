/*
 * Shows one user's profile header above a paged list of that user's social updates, with UserFeed
 * as a per-user cache shared with the adapter and the gallery. onViewCreated works out the user
 * from saved state or extras, starts a profile request, then sets up the adapter, scroll paging
 * and the first page load. loadMore requests each page by the offset from mLastResponse and flips
 * mLoading, which the scroll listener and loadMoreUpdates check before starting another page. Each
 * loaded page goes to the adapter, to UserFeed and to any gallery fragment in the activity, which
 * calls back through GalleryPaginationListener for items, scrolling and more pages.
 */
package com.ralvozo.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.ChatRoomActivity;
import com.ralvozo.android.adapter.UserFeedAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.users.SocialUserRequest;
import com.ralvozo.android.api.users.SocialUserResponse;
import com.ralvozo.android.api.users.UserFeedRequest;
import com.ralvozo.android.api.users.UserFeedResponse;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.listener.GalleryPaginationListener;
import com.ralvozo.android.model.UserFeed;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.SocialUserHeader;

import java.util.ArrayList;

public class SocialUserFragment extends AbstractFragment implements GalleryPaginationListener {

    @InjectView(R.id.list)
    private ListView mListView;
    /**
     * Centered message added as a list footer; loadMore shows it only when the adapter is still
     * empty after a load finishes.
     */
    private TextView mEmptyView;

    /**
     * Replaced by the profile response once it arrives, so other code should read it at use time
     * rather than keep a copy.
     */
    protected SocialUser mUser;
    /**
     * The update the screen was opened with, if any; its row is the one expanded on the first
     * page.
     */
    protected SocialUpdate mUpdate;

    /**
     * Null until the first page arrives; until then paging starts at offset 0 and is treated as
     * having more to load.
     */
    private UserFeedResponse mLastResponse;
    private SocialUserHeader socialUserHeader;

    protected UserFeedAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_user, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the chat item.
        setHasOptionsMenu(true);

        mEmptyView = WidgetUtils.getEmptyView(getActivity(), R.string.empty_h1_feed);
        mEmptyView.setVisibility(View.GONE);
        // The false argument makes the footer not selectable; the wrapper gives it list layout
        // params and centers it.
        mListView.addFooterView(wrapIntoContainer(mEmptyView), null, false);

        socialUserHeader = new SocialUserHeader(getActivity());
        mListView.addHeaderView(socialUserHeader, null, false);

        // A saved user is read first, so the extras below only fill mUser when it is still null.
        if (savedInstanceState != null) {
            mUser = savedInstanceState.getParcelable("extra.user");
            socialUserHeader.render(mUser, this);
        }

        if (getExtras() != null) {
            mUpdate = getExtras().getParcelable("extra.update");
            if (mUpdate != null) {
                if (mUser == null) {
                    mUser = mUpdate.getUser();
                }

                // Stores the opening update under this user in UserFeed, which getAdapter and the
                // expand step below read back.
                UserFeed.put(mUser, mUpdate);
            } else if (mUser == null) {
                mUser = getExtras().getParcelable("extra.user");
            }

            socialUserHeader.render(mUser, this);

            String userId;
            // With no user object available, only the id extra can be used; mUser stays null until
            // the profile response arrives.
            if (mUser == null) {
                userId = getExtras().getString("user.extra.userid");
            } else {
                userId = mUser.getId();
            }

            SocialUserRequest request = new SocialUserRequest(userId);
            request.get(new AbstractRequest.RequestCallback<SocialUserResponse>() {
                @Override
                public void onRequestComplete(SocialUserResponse response, Exception e) {
                    // Influencer tags held by the previous user object are copied onto the fetched
                    // one, so a non-null tag set is carried over to it.
                    if (response != null && response.getUser() != null) {
                        String[] tags = null;
                        if (mUser != null) {
                            tags = mUser.getInfluencerTags();
                        }

                        mUser = response.getUser();
                        if (tags != null) {
                            mUser.setInfluencerTags(tags);
                        }

                        AbstractActivity activity = getBanjoActivity();
                        if (activity != null) {
                            // Rebuilds the menu so the chat item's visibility is checked against
                            // the fetched user.
                            activity.invalidateOptionsMenu();
                        }

                        // Cached updates are pointed at the new user object so rows render the
                        // fresh profile.
                        ArrayList<SocialUpdate> list = UserFeed.get(mUser);
                        if (list != null) {
                            for (SocialUpdate update : list) {
                                update.setUser(mUser);
                            }
                        }
                        socialUserHeader.render(mUser, SocialUserFragment.this);

                        // If mUser was null when onViewCreated ran, the first loadMore did
                        // nothing, so this starts the first page now that a user exists.
                        if (mAdapter.isEmpty() && !isLoading()) {
                            loadMore();
                        }
                    } else {
                        showNetworkError();
                    }
                }
            });
        }

        mAdapter = getAdapter();
        mAdapter.setGalleryPaginationListener(this);

        // The loading footer is added before setAdapter, which older ListView versions require for
        // footers.
        WidgetUtils.showLoadingFooter(mListView);
        mListView.setAdapter(mAdapter);

        // Expands the opening update's row if present, otherwise the first row when the cache
        // already held updates.
        if (mUpdate != null) {
            mAdapter.toggleExpanded(UserFeed.get(mUser).indexOf(mUpdate));
        } else if (!mAdapter.isEmpty()) {
            mAdapter.toggleExpanded(0);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // do nothing
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // before the first response there is always more to load
                boolean hasMore = true;
                if (mLastResponse != null && !mLastResponse.hasMore()) {
                    hasMore = false;
                }

                if (!isLoading() && hasMore) {
                    // Pages only when the user scrolls to the end of the list and the last
                    // response did not say the feed is finished.
                    if (WidgetUtils.hasListHitBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
                        loadMore();
                    }
                }
            }
        });

        // First page request; it does nothing while mUser is still null.
        loadMore();
    }

    /**
     * Lazily creates the adapter from the cached list, so getList and getItem work even when the
     * gallery calls them first.
     */
    private UserFeedAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new UserFeedAdapter(getActivity(), UserFeed.get(mUser), mUser);
        }
        return mAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mUser != null) {
            // Read back at the top of onViewCreated, where it takes priority over the extras.
            outState.putParcelable("extra.user", mUser);
        }
    }

    private ViewGroup wrapIntoContainer(View v) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        // List children need AbsListView.LayoutParams; full width lets the centered gravity place
        // the empty message in the middle.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        layout.addView(v);

        return layout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rows and header columns are redrawn for the new configuration; the scroll position is
        // restored on a later posted run, after layout.
        mAdapter.notifyDataSetChanged();

        socialUserHeader.setNumColumns();
        
        post(new Runnable() {
            @Override
            public void run() {
                restoreListPosition();
                clearSavedInstanceState();
            }
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Requests the next page from the offset in the last response. The index to expand is the
     * opening update's position in the cache on the first page only; for example at offset 0 with
     * the update cached at index 2 it is 2, while any later page or a missing list gives -1 and
     * nothing is toggled.
     */
    public void loadMore() {
        if (mUser != null) {
            int offset = mLastResponse == null ? 0 : mLastResponse.getNextOffset();

            final ArrayList<SocialUpdate> list = UserFeed.get(mUser);
            int index = 0;
            if (mUpdate != null) {
                index = list == null || offset > 0 ? -1 : list.indexOf(mUpdate);
            }
            
            final int expandedIndex = index;

            // Set before the request and cleared in the callback on success and failure alike.
            mLoading = true;
            UserFeedRequest request = new UserFeedRequest(mUser.getId(), offset);
            request.get(new AbstractRequest.RequestCallback<UserFeedResponse>() {
                @Override
                public void onRequestComplete(UserFeedResponse response, Exception e) {
                    if (response != null) {
                        ArrayList<SocialUpdate> updates = response.getUpdates();
                        if (updates != null) {
                            for (SocialUpdate update : updates) {
                                update.setUser(mUser);
                            }

                            mAdapter.addAll(updates);
                            addAllToGallery(updates);
                            UserFeed.put(mUser, updates);

                            // Runs only for the first page, since mLastResponse is assigned after
                            // this. If the row is already expanded from onViewCreated it is
                            // collapsed and the opening update is expanded at its index in the
                            // cache after this page was stored, which may differ from before.
                            if (expandedIndex >= 0 && mLastResponse == null) {
                                if (mAdapter.isExpanded(expandedIndex)) {
                                    mAdapter.toggleExpanded(expandedIndex);
                                    int toggleIndex = expandedIndex;
                                    if (mUpdate != null) {
                                        toggleIndex = UserFeed.get(mUser).indexOf(mUpdate);
                                    }

                                    mAdapter.toggleExpanded(toggleIndex);
                                } else {
                                    mAdapter.toggleExpanded(expandedIndex);
                                }
                            }
                        }
                        // Kept even when the page had no updates, so the next offset and hasMore
                        // still come from it.
                        mLastResponse = response;

                        if (!response.hasMore()) {
                            // Hidden once the feed reports no more pages, as no further request
                            // will be made.
                            WidgetUtils.hideLoadingFooter(mListView);
                        }
                    } else {
                        showNetworkError();
                        WidgetUtils.hideLoadingFooter(mListView);
                    }
                    mLoading = false;
                    if (mAdapter.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    
                    // Restoring the list position is posted so it runs after the list has laid out
                    // the new rows.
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

    public String getEventsTag() {
        return TAG;
    }

    public SocialUpdate getUpdate() {
        return mUpdate;
    }

    public SocialUser getUser() {
        return mUser;
    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_profile, menu);

        MenuItem chatItem = menu.findItem(R.id.menu_chat);
        // Before the profile arrives this uses whatever user was known; the profile callback
        // invalidates the menu to run this again.
        if (chatItem != null && mUser != null) {
            chatItem.setVisible(mUser.shouldShowChat());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the click and opens a chat with the current user, then still passes the item to the
        // superclass.
        if (R.id.menu_chat == item.getItemId()) {
            BanjoAnalytics.tagEvent(TAG, "Chat Click");
            ChatRoomActivity.start(getActivity(), getUser());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends updates to the gallery fragment in the activity's gallery container, if one is
     * attached; nothing happens when detached or when no gallery is shown.
     */
    public void addAllToGallery(ArrayList<SocialUpdate> updates) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.gallery_view);
            if (f != null) {
                ((TouchGalleryFragment)f).addAll(updates);
            }
        }
    }

    @Override
    public ArrayList<SocialUpdate> getList() {
        // The gallery reads its items from the adapter, so both show the same list.
        return getAdapter().getList();
    }

    @Override
    public SocialUpdate getItem(int position) {
        return getAdapter().getItem(position);
    }

    @Override
    public void smoothScrollToCurrent(SocialUpdate currentItem) {
        // List positions include header rows, so with one header an adapter position of 3 becomes
        // list position 4.
        mListView.setSelection(mAdapter.getPosition(currentItem) + mListView.getHeaderViewsCount());
    }

    /**
     * Called by the gallery. Like onScroll, it does not start a load while one is in flight.
     */
    @Override
    public void loadMoreUpdates() {
        boolean hasMore = true;
        if (mLastResponse != null && !mLastResponse.hasMore()) {
            hasMore = false;
        }

        if (!isLoading() && hasMore) {
            loadMore();
        }
    }
}
