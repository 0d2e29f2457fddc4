package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.ProviderFriendListAdapter;
import com.ralvozo.android.api.AbstractFriendsResponse;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.friends.ProviderFriendsRequest;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.widget.BanjoSearchView;

import java.util.ArrayList;

/**
 * Lists one provider's friends ("friendlist.provider"), a page at a time, with a search in the
 * action bar. Tapping a friend opens the profile of a member or the invite screen of anyone else.
 */
public class ProviderFriendListActivity extends AbstractActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, BanjoSearchView.SearchListener {

    private static final int INVITE_REQ = 487;

    @InjectView(R.id.list)
    protected ListView mListView;

    protected ProviderFriendListAdapter mAdapter;
    protected Provider mProvider;
    protected View mEmptyView;

    private String mQuery;
    private boolean mLoading;
    private int mRequestGeneration;
    private AbstractFriendsResponse mLastResponse;
    private SocialUser mInviteUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mProvider == null && getExtras() != null) {
            mProvider = Provider.from(getExtras().getString("friendlist.provider"));
        }

        setContentView(R.layout.activity_provider_friends);
        setTitle(mProvider.getDisplayName());

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mAdapter = new ProviderFriendListAdapter(this, mProvider, new ArrayList<SocialUser>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter.isEmpty() && !mLoading) {
            loadMore(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        BanjoSearchView searchField = (BanjoSearchView) menu.findItem(R.id.menu_search).getActionView();
        searchField.setHint(getSearchHint());
        searchField.setSearchListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadMore(final int offset) {
        if (offset == 0) {
            mRequestGeneration++;
        }
        final int generation = mRequestGeneration;
        mLoading = true;
        WidgetUtils.showLoadingFooter(mListView);

        new ProviderFriendsRequest(mProvider, offset, mQuery, true).get(new AbstractRequest.RequestCallback<AbstractFriendsResponse>() {
            @Override
            public void onRequestComplete(AbstractFriendsResponse response, Exception error) {
                if (generation != mRequestGeneration) {
                    return;
                }
                mLoading = false;
                WidgetUtils.hideLoadingFooter(mListView);
                if (isFinishing()) {
                    return;
                }

                // A first page replaces whatever is listed.
                if (offset == 0) {
                    mAdapter.clear();
                }
                if (response != null && response.getFriends() != null) {
                    mLastResponse = response;
                    mAdapter.addAll(response.getFriends());
                } else {
                    showNetworkError();
                }

                getEmptyView().setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                if (mAdapter.isEmpty()) {
                    setEmptyViewText(getEmptyString());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SocialUser user = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (user.isInvited() || user.isActive()) {
            startUserActivity(user);
        } else {
            mInviteUser = user;
            String handle = user.getAccount(SocialProvider.TWITTER) != null ? "@" + user.getAccount(SocialProvider.TWITTER).getHandle() : "";

            Intent createInvite = new Intent(this, CreateInviteActivity.class);
            createInvite.putExtra(CreateInviteActivity.EXTRA_PROVIDER, mProvider.getName());
            createInvite.putExtra(CreateInviteActivity.EXTRA_USER, user);
            createInvite.putExtra(Intent.EXTRA_TEXT, getString(R.string.twitter_invite_message, handle));
            startActivityForResult(createInvite, INVITE_REQ);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INVITE_REQ && resultCode == RESULT_OK && mInviteUser != null) {
            mInviteUser.setInvited(true);
            mAdapter.notifyDataSetChanged();
            mInviteUser = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mLoading && mLastResponse != null && mLastResponse.hasMore()
                && WidgetUtils.hasListHitBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadMore(mLastResponse.getNextOffset());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onQuerySubmit(CharSequence query) {
        if (query.length() < 2) {
            showMessageDialog(R.string.search_minimum);
        } else {
            mQuery = query.toString();
            loadMore(0);
        }
    }

    @Override
    public void onQueryCleared(boolean empty) {
        mQuery = null;
        loadMore(0);
    }

    @Override
    public void onQueryTextChanged(CharSequence query) {
    }

    @Override
    public void onQueryFocusChanged(boolean hasFocus) {
    }

    /**
     * A footer row holding the empty message, created on first use.
     */
    protected View getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = WidgetUtils.getEmptyView(this, "");
            mListView.addFooterView(mEmptyView, null, false);
        }
        return mEmptyView;
    }

    protected void setEmptyViewText(String text) {
        ((TextView) getEmptyView()).setText(text);
    }

    protected String getEmptyString() {
        if (TextUtils.isEmpty(mQuery)) {
            return getString(mProvider == Provider.TWITTER ? R.string.empty_friends_search_twitter
                    : R.string.empty_friends_search_banjo);
        }
        return mProvider == Provider.TWITTER ? getString(R.string.empty_friends_search_keyed_twitter, mQuery)
                : getString(R.string.empty_friends_search_banjo_keyed, mQuery);
    }

    public int getSearchHint() {
        return R.string.search_twitter_friends;
    }
}
