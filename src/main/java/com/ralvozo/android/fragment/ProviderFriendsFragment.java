/*
 * Shows friends from one social network, lets the user search them, and opens an invite screen for
 * friends who are not active. Two ProviderFriends models are kept: an unfiltered one that exists
 * from onCreate on, and a filter model created on the first search and destroyed on clear.
 * getProviderFriendsModel returns the filter model when present, and the adapter, pagination and
 * refresh all follow that choice. Both models report through the OnModelUpdateListener callbacks,
 * which fill the adapter. Across recreation the provider is stored in the Bundle, and both models
 * go into ModelStateCache under keys kept in the Bundle.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.adapter.ProviderFriendAdapter;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.ProviderFriendsResponse;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.ProviderFriends;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

import java.util.List;

import javax.inject.Inject;

public class ProviderFriendsFragment extends BaseRefreshFragment implements OnModelUpdateListener<ProviderFriends>,
        AdapterView.OnItemClickListener,
        SearchProvider.OnSearchListener {

    @Inject
    SearchProvider mSearchProvider;

    @InjectView(R.id.list)
    BanjoListView mListView;

    private ProviderFriendAdapter mAdapter;

    private SocialProvider mProvider;
    private ProviderFriends mProviderFriends;
    /**
     * Non-null only while a search is active; whether it is null alone decides which model the
     * list shows.
     */
    private ProviderFriends mFilterProviderFriends;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_provider_friends;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // On recreation the models are fetched from ModelStateCache with the keys written in
            // onSaveInstanceState.
            mProvider = (SocialProvider) savedInstanceState.getSerializable("extra.network.provider");
            mProviderFriends =
                    (ProviderFriends) ModelStateCache.remove(savedInstanceState.getString("key.provider.friends"));
            mFilterProviderFriends =
                    (ProviderFriends) ModelStateCache.remove(savedInstanceState.getString("key.provider.friends.filter"));
        } else {
            mProvider = (SocialProvider) getExtras().getSerializable("extra.network.provider");
        }

        // Covers both a fresh start and a restore that found no cached unfiltered model, so
        // mProviderFriends is non-null from here on.
        if (mProviderFriends == null) {
            mProviderFriends = new ProviderFriends(mProvider);
        }
        // Both models report to this fragment, and onModelSuccess ignores whichever one is not
        // currently shown.
        mProviderFriends.registerListener(this, getSourceTag());
        if (mFilterProviderFriends != null) {
            mFilterProviderFriends.registerListener(this, getSourceTag());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mProvider was set in onCreate, so the title is the network's display name.
        setTitle(mProvider.getDisplayName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mProviderFriends.destroy();
        mSearchProvider.destroy();
        if (mFilterProviderFriends != null) {
            mFilterProviderFriends.destroy();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);

        // The search view is bound each time the menu is built, and its text is refilled from
        // getQuery, which is empty when no search is active.
        mSearchProvider.init(item, this);
        mSearchProvider.setQueryHint(R.string.friends_search_hint);
        mSearchProvider.setQuery(getQuery(), false);
    }

    @Override
    public void performSearch(String newText) {
        // Typing and submitting take the same path.
        submitSearch(newText);
    }

    @Override
    public void submitSearch(String query) {
        // The filter model is made on the first search and reused for later queries, so a new
        // query changes one model instead of adding another.
        if (mFilterProviderFriends == null) {
            mFilterProviderFriends = new ProviderFriends(mProvider);
            mFilterProviderFriends.registerListener(this, getSourceTag());
        }

        // getProviderFriendsModel now returns the filter model, so paging and the query both go to
        // the search results.
        mListView.setPaginationListener(getProviderFriendsModel());
        getProviderFriendsModel().setQuery(query);
    }

    @Override
    public void clearSearch() {
        // Destroying and dropping the filter model makes getProviderFriendsModel fall back to the
        // unfiltered one, which is then reset to the empty query.
        if (mFilterProviderFriends != null) {
            mFilterProviderFriends.destroy();
            mFilterProviderFriends = null;
        }

        mListView.setPaginationListener(getProviderFriendsModel());
        getProviderFriendsModel().setQuery("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts from the users of the current model, so a restored search shows its
        // filtered list at once.
        mAdapter = new ProviderFriendAdapter(this, getProviderFriendsModel().getUsers(), mProvider);

        String message = BanjoApplication.getContext().getResources()
                .getString(R.string.friends_invite_message, mProvider.getDisplayName());
        mAdapter.addHeader(new MessageView(getActivity(), message).setDividerVisible(false));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPaginationListener(getProviderFriendsModel());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("extra.network.provider", mProvider);

        // put is called even when mFilterProviderFriends is null; onCreate treats a null result
        // for that key as no active search.
        String providerKey = ModelStateCache.put(mProviderFriends);
        outState.putString("key.provider.friends", providerKey);

        String filterKey = ModelStateCache.put(mFilterProviderFriends);
        outState.putString("key.provider.friends.filter", filterKey);
    }

    @Override
    public void onModelSuccess(ProviderFriends model) {
        // Results from the model not on screen are dropped; for example, during a search, pages
        // loaded for the unfiltered model never reach the adapter.
        if (model != getProviderFriendsModel()) {
            return;
        }
        ProviderFriendsResponse lastResponse = model.getLastResponse();
        List<SocialUser> friends = lastResponse.getFriends();
        // Offset 0 is a first page and replaces the list; a later page, such as offset 20, is
        // appended.
        if (lastResponse.getOffset() > 0) {
            mAdapter.addAll(friends);
        } else {
            mAdapter.replaceAll(friends);
        }
    }

    @Override
    public void onModelFailure(ProviderFriends model) {
        // The error toast is shown for a failure from either model, shown or not.
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(ProviderFriends model) {
        mAdapter.setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(ProviderFriends model) {
        // Ends the base class's refresh state and hides the loading footer.
        onRefreshFinished();
        mAdapter.setLoadingFooterVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SocialUser user = mAdapter.getListItem(position);
        // Only friends who are not active open the invite dialog, which gets the user and the
        // provider; tapping an active friend does nothing.
        if (!user.isActive()) {
            new IntentBuilder(getActivity(), GenericFragmentActivity.class)
                    .withParcelable("extra.user", user)
                    .withDialogMode()
                    .withReferrer(getTagName())
                    .withSerializable("extra.network.provider", mProvider)
                    .withLayoutId(R.layout.activity_provider_invite)
                    .startActivity(getActivity());
        }
    }

    private ProviderFriends getProviderFriendsModel() {
        return mFilterProviderFriends == null ? mProviderFriends : mFilterProviderFriends;
    }

    protected String getQuery() {
        // The empty string stands for no active search.
        return mFilterProviderFriends == null ? "" : mFilterProviderFriends.getQuery();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the model currently shown.
        getProviderFriendsModel().refresh();
    }

    @Override
    public String getTagName() {
        // getTagName can run before onCreate sets mProvider, so it falls back to the extras and
        // then to an empty name, giving " Friend View".
        SocialProvider provider = mProvider;
        if (mProvider == null) {
            provider = (SocialProvider) getExtras().getSerializable("extra.network.provider");
        }
        return String.format("%s Friend View", provider == null ? "" : provider.getDisplayName());
    }
}
