/*
 * Shows the user's blocked users in a paginated list, with a search action in the options menu.
 * Without a query, each page is merged into the shared BlockedUsers store and the adapter is
 * filled from that store. With a query, pages are appended to the adapter directly and the store
 * is left alone. The pagination listener drives loadMore through shouldLoadMore, isLoading,
 * hasMore and getNextOffset, and these read whichever last response matches the current mode.
 * performSearch sets mQuery, clearSearch nulls it, and each request captures it so that responses
 * for an outdated query are dropped.
 */
package com.ralvozo.android.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BlockedUsersAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.blockedusers.BlockedUsersRequest;
import com.ralvozo.android.api.blockedusers.BlockedUsersResponse;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.listener.PaginationListener;
import com.ralvozo.android.model.BlockedUsers;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.widget.BanjoListView;
import com.ralvozo.android.widget.BanjoSearchView;
import android.support.v4.view.MenuItemCompat;

public class BlockedUsersFragment extends AbstractFragment implements PaginationListener {

    @InjectView(R.id.list)
    private BanjoListView mListView;
    private BlockedUsersAdapter mAdapter;

    /**
     * Created on the first completed load; later loads only change its text.
     */
    private TextView mEmptyView;
    private MenuItem mSearchItem;
    private BanjoSearchView mSearchField;
    /**
     * Last page of the unfiltered listing; its hasMore flag and next offset drive pagination
     * whenever no query is set.
     */
    private BlockedUsersResponse mLastResponse;
    /**
     * Last page of the current search; it is reset to null when any first page arrives, so a new
     * search pages from the start.
     */
    private BlockedUsersResponse mLastSearchResponse;
    /**
     * Current search text; null or empty selects the unfiltered listing.
     */
    private String mQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses another screen's layout, which must contain an R.id.list view for the injected
        // list.
        return inflater.inflate(R.layout.activity_favorite_places, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        setTitle(R.string.blocked_users);

        // The adapter starts with whatever BlockedUsers already holds, so stored entries show
        // while the first page loads.
        mAdapter = new BlockedUsersAdapter(getActivity(), BlockedUsers.get());
        // The footer is shown at once because the first page request starts at the end of this
        // method.
        WidgetUtils.showLoadingFooter(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setPaginationListener(this);

        // start loading
        loadMore(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refills the rows from the shared store on every resume.
        mAdapter.clear();
        mAdapter.addAll(BlockedUsers.get());
    }

    /**
     * Requests one page at the given offset for the current query. The query is copied into a
     * final local so the callback can compare it with mQuery. For example, if the user searches
     * "al" and then "bob" before the first reply, the "al" page sees a different mQuery and is
     * discarded.
     */
    public void loadMore(final int offset) {
        // Set before the request, so shouldLoadMore returns false and the pagination listener
        // cannot start an overlapping load.
        mLoading = true;
        final String query = mQuery;
        new BlockedUsersRequest(offset, query).get(new AbstractRequest.RequestCallback<BlockedUsersResponse>() {

            @Override
            public void onRequestComplete(BlockedUsersResponse response, Exception exception) {
                // Runs for every response, including ones dropped below.
                hideLoadingMask();

                // Views and getString need an attached activity, so a response that arrives after
                // detach changes nothing.
                if (getActivity() != null) {
                    if (!TextUtils.equals(query, mQuery)) {
                        // The query changed while this page was loading, so it no longer applies.
                        mLoading = false;
                        return;
                    }

                    // A first page replaces the rows instead of appending to them.
                    if (offset == 0) {
                        mLastSearchResponse = null;
                        mAdapter.clear();
                    }

                    if (response != null && response.getBlockedUsers() != null) {
                        if (TextUtils.isEmpty(mQuery)) {
                            // Unfiltered pages go into the shared store, and the adapter receives
                            // the store's contents.
                            BlockedUsers.putAll(response.getBlockedUsers());
                            mAdapter.addAll(BlockedUsers.get());

                            mLastResponse = response;
                        }
                        else {
                            // Search results stay out of the shared store and are appended to the
                            // rows as they arrive.
                            mLastSearchResponse = response;
                            mAdapter.addAll(response.getBlockedUsers());
                        }

                        if (response.hasMore()) {
                            WidgetUtils.showLoadingFooter(mListView);
                        }
                        else {
                            WidgetUtils.hideLoadingFooter(mListView);
                        }
                    }
                    else {
                        // A null response or a missing list counts as a network failure, and the
                        // footer is hidden so no spinner remains.
                        showNetworkError();
                        WidgetUtils.hideLoadingFooter(mListView);
                    }

                    // Cleared only after the rows and footer are updated.
                    mLoading = false;

                    // The empty message depends on the mode; with the query "bob",
                    // empty_blocked_users_search is formatted with "bob".
                    if (TextUtils.isEmpty(mQuery)) {
                        setEmptyView(getString(R.string.empty_blocked_users));
                    }
                    else {
                        setEmptyView(getString(R.string.empty_blocked_users_search, mQuery));
                    }
                }
            }

        });
    }

    private void setEmptyView(String message) {
        if (mEmptyView == null) {
            mEmptyView = WidgetUtils.setEmptyView(mListView, message);
        }
        else {
            mEmptyView.setText(message);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);

        // get search menu and collapsed listener and search view so we don't have
        // to find them every time
        mSearchItem = menu.findItem(R.id.menu_search);
        // The action view is cast to BanjoSearchView, so the search menu resource must supply that
        // view class.
        mSearchField = (BanjoSearchView)mSearchItem.getActionView();
        mSearchField.setHint(R.string.search_blocked_users);
        mSearchField.setSearchListener(new BanjoSearchView.SearchListener() {

            @Override
            public void onQueryTextChanged(CharSequence query) {
            }

            @Override
            public void onQuerySubmit(CharSequence query) {
                // Submitting empty text acts like cancelling: the unfiltered rows return and the
                // action view collapses.
                if (TextUtils.isEmpty(query)) {
                    clearSearch();
                    mSearchItem.collapseActionView();
                }
                else {
                    performSearch();
                }
            }

            @Override
            public void onQueryCleared(boolean exitSearch) {
                clearSearch();

                if (exitSearch) {
                    // no text in text field, exit the search
                    mSearchItem.collapseActionView();
                }
            }

            @Override
            public void onQueryFocusChanged(boolean hasFocus) {
                // Losing focus with no active query closes the search; with a query set, the
                // results stay visible.
                if (!hasFocus && TextUtils.isEmpty(mQuery)) {
                    mSearchItem.collapseActionView();
                }
            }
        });

        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search restores the unfiltered rows.
                clearSearch();

                // hide the results if we were showing them from a query
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    public void performSearch() {
        // Read before loadMore(0), so the request and its stale check both see the new query.
        mQuery = mSearchField.getQuery().toString();

        // search for blocked users matching the query
        loadMore(0);
        mSearchField.clearFocus();

        // hide the keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard, using the search field's window token.
        imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
    }

    public void clearSearch() {
        // Nulling the query makes getLastResponse return mLastResponse again, so paging goes on
        // from the unfiltered listing's last offset. A search page still loading will then fail
        // the query check and be dropped.
        mQuery = null;

        // clear out adapter and add back all blocked users
        mAdapter.clear();
        mAdapter.addAll(BlockedUsers.get());
    }

    /* Pagination Implementation */

    public boolean isLoading() {
        return mLoading;
    }

    private boolean hasMore() {
        // With no response yet in the current mode, more pages are assumed so the first one can be
        // requested.
        return getLastResponse() == null || getLastResponse().hasMore();
    }

    private BlockedUsersResponse getLastResponse() {
        return !TextUtils.isEmpty(mQuery) ? mLastSearchResponse : mLastResponse;
    }

    private int getNextOffset() {
        // Offset 0 until a response exists in the current mode.
        return getLastResponse() == null ? 0 : getLastResponse().getNextOffset();
    }

    public void loadMore() {
        // Called by the pagination listener; it continues from the last response of the current
        // mode.
        loadMore(getNextOffset());
    }

    public boolean shouldLoadMore() {
        return !isLoading() && hasMore();
    }

    /**
     * No action is taken when the first row appears.
     */
    public void onFirstPositionAppear() {
    }
}
