/*
 * Lists a provider's friends from a per-provider cache (ProviderFriends), loads further pages with
 * ProviderFriendsRequest as the user scrolls, and supports searching through a BanjoSearchView in
 * the options menu. mQuery selects the mode: when it is empty, responses feed the shared cache;
 * when it is set, they go to mLastSearchResponse and the cache is left alone. loadMore(0) starts a
 * fresh first page and clears the adapter, while higher offsets append. Tapping a friend opens a
 * profile or, for a user neither invited nor active, an invite screen whose OK result marks that
 * user invited. The empty-state footer text is chosen from the provider and the current query.
 */
package com.ralvozo.android.fragment.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.CreateInviteActivity;
import com.ralvozo.android.adapter.ProviderFriendListAdapter;
import com.ralvozo.android.api.AbstractFriendsResponse;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.friends.ProviderFriendsRequest;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.ProviderFriends;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.widget.BanjoSearchView;
import android.support.v4.view.MenuItemCompat;

/**
 * The provider must be known by onCreate, because the title, adapter and every request depend on
 * it.
 */
public class ProviderFriendListFragment extends AbstractFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, BanjoSearchView.SearchListener {

    @InjectView(R.id.list) protected ListView mListView;

    /**
     * Extras key whose string value is parsed by Provider.from into mProvider.
     */
    public static final String EXTRA_PROVIDER = "friendlist.provider";
    /**
     * Request code that ties the invite activity's result back to mInviteUser in onActivityResult.
     */
    public static final int INVITE_REQ = 487;

    protected ProviderFriendListAdapter mAdapter;
    protected Provider mProvider;
    protected View mEmptyView;
    protected BanjoSearchView mSearchField;
    protected MenuItem mSearchItem;
    protected String mQuery;
    /**
     * Paging state for search mode only; browse mode keeps its paging state in the ProviderFriends
     * cache instead.
     */
    protected AbstractFriendsResponse mLastSearchResponse;

    /**
     * Set just before the invite activity starts and cleared after an OK result, so
     * onActivityResult knows which user was invited.
     */
    private SocialUser mInviteUser;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // grab extras
        if (getExtras() != null && mProvider == null) {
            // A provider set before onCreate takes precedence over the extras; one of the two must
            // supply it, because getDisplayName is called without a null check.
            mProvider = Provider.from(getExtras().getString(EXTRA_PROVIDER));
        }

        setTitle(mProvider.getDisplayName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_provider_friends, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListView();
    }

    protected void setupListView() {
        // setup listview
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // empty container
        setEmptyViewFooter();

        // setup adapter
        mAdapter = new ProviderFriendListAdapter(getActivity(), mProvider, ProviderFriends.get(mProvider));

        // The adapter starts with the friends already cached for this provider, so a cached list
        // shows with no request at all.
        WidgetUtils.showLoadingFooter(mListView);
        mListView.setAdapter(mAdapter);
        WidgetUtils.hideLoadingFooter(mListView);
    }

    protected void setEmptyViewFooter() {
        // The empty view is added as a non-selectable footer, so taps on it are not reported as
        // item clicks.
        mListView.addFooterView(getEmptyView(), null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result marks the user invited; a cancelled invite leaves mInviteUser set
        // until the next invite replaces it.
        if (requestCode == INVITE_REQ) {
            if (resultCode == Activity.RESULT_OK) {
                mInviteUser.setInvited(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mInviteUser = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // start loading friends
        if (mAdapter.isEmpty() && !isLoading()) {
            // Fetches the first page only when the cache gave the adapter nothing and no request
            // is already running.
            loadMore(0);
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
        super.onActivityAttachedToWindow();

        // The loading mask appears only while the first load is running and the list is still
        // empty.
        if (mAdapter.isEmpty() && isLoading()) {
            showLoadingMask();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);

        mSearchItem = menu.findItem(R.id.menu_search);
        mSearchField = (BanjoSearchView)mSearchItem.getActionView();

        mSearchField.setHint(getSearchHint());
        mSearchField.setSearchListener(this);

        // Expanding is always allowed, and collapsing the search view always switches back to the
        // full cached list.
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                clearSearch();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void performSearch() {
        // The query must have at least two characters; for example "a" shows the minimum-length
        // dialog, while "ab" is saved and searched from offset 0.
        if (mSearchField.getQuery().length() < 2) {
            showMessageDialog(R.string.search_minimum);
        } else {
            // save query
            mQuery = mSearchField.getQuery().toString();

            // perform search
            loadMore(0);

            mSearchField.clearFocus();
            // Focus is cleared and the keyboard hidden, so the results are not covered by the
            // input method.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        }
    }

    public void clearSearch() {
        // clear query
        mQuery = null;

        // clear adapter and add existing friends
        mAdapter.clear();
        // Leaving search mode needs no request, because the adapter is refilled from the
        // provider's cache.
        mAdapter.addAll(ProviderFriends.get(mProvider));
    }

    public void loadMore(final int offset) {
        mLoading = true;
        // The query is captured when the request is built, so a response that arrives after the
        // user changes or clears the search still goes to the mode it was sent for.
        final String query = mQuery;
        ProviderFriendsRequest request = new ProviderFriendsRequest(mProvider, offset, query, true);
        request.get(new AbstractRequest.RequestCallback<AbstractFriendsResponse>() {
            @Override
            public void onRequestComplete(AbstractFriendsResponse response, Exception error) {
                // The mask is hidden even when the fragment is detached, but the list and the
                // loading flag are only touched while an activity is attached.
                hideLoadingMask();

                if (getActivity() != null) {
                    // A first page clears the list and the old search paging, whether it is a
                    // browse refresh or a new search.
                    if (offset == 0) {
                        mLastSearchResponse = null;
                        mAdapter.clear();
                    }

                    if (response != null && response.getFriends() != null) {
                        // Routing uses the query as it was when the request was sent, not mQuery
                        // as it is when the response arrives.
                        if (TextUtils.isEmpty(query)) {
                            // In browse mode the response is stored in the shared cache and the
                            // adapter gets the cache's list for this provider.
                            ProviderFriends.putFriendsResponse(mProvider, response);
                            mAdapter.addAll(ProviderFriends.get(mProvider));
                        } else {
                            mLastSearchResponse = response;
                            mAdapter.addAll(response.getFriends());
                        }

                        // The loading footer is shown only while the server reports more pages.
                        if (response.hasMore()) {
                            WidgetUtils.showLoadingFooter(mListView);
                        } else {
                            WidgetUtils.hideLoadingFooter(mListView);
                        }
                    } else {
                        // show network error
                        showNetworkError();
                        WidgetUtils.hideLoadingFooter(mListView);
                    }

                    // loading done
                    mLoading = false;

                    // The empty footer shows only when the list ended up empty, with text chosen
                    // by getEmptyString for the current query and provider.
                    if (!mAdapter.isEmpty()) {
                        getEmptyView().setVisibility(View.GONE);
                    } else {
                        getEmptyView().setVisibility(View.VISIBLE);
                        setEmptyViewText(getEmptyString());
                    }
                }
            }
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    private AbstractFriendsResponse getLastResponse() {
        // Picks the paging state for the current mode: the search response when a query is active,
        // otherwise the cache's last response for this provider.
        return !TextUtils.isEmpty(mQuery) ? mLastSearchResponse : ProviderFriends.getLastResponse(mProvider);
    }

    private int getNextOffset() {
        return getLastResponse() == null ? 0 : getLastResponse().getNextOffset();
    }

    private boolean hasMore() {
        // With no response yet this returns true, so a scroll to the bottom before any load
        // completes calls loadMore with offset 0.
        return getLastResponse() == null || getLastResponse().hasMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows are subtracted so the list position becomes an adapter index; for example,
        // with one header, list position 3 is adapter item 2.
        position = position - mListView.getHeaderViewsCount();
        // The empty-view footer is not selectable, so clicks here come only from rows that have a
        // friend.
        SocialUser contact = mAdapter.getItem(position);

        // start invite or profile activity
        if (contact.isInvited() || contact.isActive()) {
            // launch user profile
            startUserActivity(contact);
        } else {
            // send banjo invite
            startInviteActivity(contact);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The loading check keeps a second page request from starting while one is already in
        // flight.
        if (!isLoading() && hasMore()) {
            if (WidgetUtils.hasListHitBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
                loadMore(getNextOffset());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void startInviteActivity(SocialUser user) {
        mInviteUser = user;
        String userHandle = "";
        // For a user with a Twitter account whose handle is "example", the message gets
        // "@example"; without one, an empty string goes into the message.
        if (user.getAccount(Provider.TWITTER) != null) {
            userHandle = "@" + user.getAccount(Provider.TWITTER).getHandle();
        }

        Intent createInvite = new Intent(getActivity(), CreateInviteActivity.class);
        // The invite screen receives the provider name, the user and a prefilled message, and its
        // result comes back with INVITE_REQ.
        createInvite.putExtra("extras.invite.provider", mProvider.getName());
        createInvite.putExtra("extras.invite.user", user);
        createInvite.putExtra(Intent.EXTRA_TEXT, getString(R.string.twitter_invite_message, userHandle));
        startActivityForResult(createInvite, INVITE_REQ);
    }

    @Override
    public void onQueryTextChanged(CharSequence query) {
    }

    @Override
    public void onQuerySubmit(CharSequence query) {
        // Submitting an empty query behaves like cancelling the search.
        if (TextUtils.isEmpty(query)) {
            clearSearch();
            collapseSearchView();
        } else {
            performSearch();
        }
    }

    @Override
    public void onQueryCleared(boolean empty) {
        // The full list always comes back, but the view collapses only when the cleared field was
        // empty.
        clearSearch();
        if (empty) {
            collapseSearchView();
        }
    }

    @Override
    public void onQueryFocusChanged(boolean hasFocus) {
        // Losing focus collapses the search view only when no search is active, so the results of
        // a search stay on screen.
        if (!hasFocus) {
            if (TextUtils.isEmpty(mQuery)) {
                collapseSearchView();
            }
        }
    }

    protected ViewGroup wrapIntoContainer(View view) {
        LinearLayout layout = new LinearLayout(getActivity());
        // AbsListView.LayoutParams is used because the container is meant to be a row or footer
        // inside a ListView.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.addView(view);

        return layout;
    }

    private void collapseSearchView() {
        if (mSearchItem != null) {
            mSearchItem.collapseActionView();
        }
    }

    protected View getEmptyView() {
        // The view is built once and reused, so the same footer instance gets the later text and
        // visibility changes.
        if (mEmptyView == null) {
            mEmptyView = WidgetUtils.wrapIntoContainer(getActivity(), WidgetUtils.getEmptyView(getActivity(), ""));
        }

        return mEmptyView;
    }

    /**
     * Requires that getEmptyView has already run, and relies on its layout: a ViewGroup whose
     * first child is the TextView.
     */
    protected void setEmptyViewText(String text) {
        ((TextView)((ViewGroup)mEmptyView).getChildAt(0)).setText(text);
    }

    protected void setEmptyViewText(int textid) {
        setEmptyViewText(getString(textid));
    }

    protected String getEmptyString() {
        String s;
        // One of four strings, picked by whether a query is active and whether the provider is
        // Twitter; the query-specific ones include mQuery in the text.
        if (TextUtils.isEmpty(mQuery)) {
            if (mProvider == Provider.TWITTER) {
                s = getString(R.string.empty_friends_search_twitter);
            } else {
                s = getString(R.string.empty_friends_search_banjo);
            }
        } else {
            if (mProvider == Provider.TWITTER) {
                s = getString(R.string.empty_friends_search_keyed_twitter, mQuery);
            } else {
                s = getString(R.string.empty_friends_search_banjo_keyed, mQuery);
            }
        }
        return s;
    }

    public int getSearchHint() {
        return R.string.search_twitter_friends;
    }
}
