/*
 * Shows one tab of keyword search results in a paginated list. A KeywordSearchMatcher decides
 * which result set the tab reads from the hosting KeywordSearchTabsActivity, what the empty text
 * says and what a row tap opens. setMatcher has to run before the view is created, because
 * onViewCreated hands the matcher to the adapter and the update and click handlers call it without
 * a null check. Search feed update events append the matcher's updates and refresh the footer and
 * empty text, clear events empty the list, and scrolling near the end asks the activity for the
 * next page.
 */
package com.ralvozo.android.fragment.updates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.KeywordSearchTabsActivity;
import com.ralvozo.android.adapter.updates.KeywordSearchAdapter;
import com.ralvozo.android.events.EventSearchFeedCleared;
import com.ralvozo.android.events.EventSearchFeedUpdate;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.listener.PaginationListener;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.WidgetUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class KeywordSearchFragment extends AbstractUpdatesFragment implements AdapterView.OnItemClickListener, PaginationListener {

    private KeywordSearchAdapter mAdapter;
    private TextView mEmptyView;
    private KeywordSearchMatcher mMatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keyword_search, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new KeywordSearchAdapter(getActivity(), mMatcher);
        mEmptyView = WidgetUtils.setEmptyView(mListView, R.string.empty_keyword_search);

        WidgetUtils.showLoadingFooter(mListView);
        mListView.setAdapter(mAdapter);
        WidgetUtils.hideLoadingFooter(mListView);

        mListView.setOnItemClickListener(this);
        mListView.setPaginationListener(this);

        getSearchActivity().setChoiceMode(mListView);
    }

    @Subscribe
    public void fragmentsUpdated(EventSearchFeedUpdate fragmentsUpdated) {
        // Events can arrive before onViewCreated has built the adapter or after the fragment has
        // lost its activity; either case skips the whole update.
        if (mAdapter != null && getSearchActivity() != null) {
            mAdapter.setQuery(getSearchActivity().getQuery());

            final ArrayList<SocialUpdate> mUpdates = mMatcher.getUpdates(getSearchActivity());
            // Updates go through addAll rather than a replace, and the list is only emptied by
            // fragmentsUpdatesCleared.
            mAdapter.addAll(mUpdates);

            // The footer stays while another page can still come and is hidden once the last
            // response reports no more.
            if (shouldLoad()) {
                WidgetUtils.showLoadingFooter(mListView);
            } else {
                WidgetUtils.hideLoadingFooter(mListView);
            }

            final int emptyStringId = mMatcher.getEmptyStringId();
            // The matcher's string is a format string filled with the current query, so each tab's
            // empty state names what was searched.
            mEmptyView.setText(getString(emptyStringId, getSearchActivity().getQuery()));
        }
    }

    @Subscribe
    public void fragmentsUpdatesCleared(EventSearchFeedCleared ignored) {
        // Runs without a guard: it expects onViewCreated to have built the adapter and list before
        // any clear event arrives.
        mAdapter.clear();

        // Scrolls back to the top so the next results start from the first row.
        mListView.setSelection(0);
    }

    public KeywordSearchTabsActivity getSearchActivity() {
        return (KeywordSearchTabsActivity) getActivity();
    }

    public KeywordSearchMatcher getMatcher() {
        return mMatcher;
    }

    public void setMatcher(KeywordSearchMatcher matchField) {
        this.mMatcher = matchField;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        SocialUpdate update = mAdapter.getItem(position);

        mMatcher.onItemClick(getSearchActivity(), update);
    }

    public void clearChoice() {
        // fix for unclicking listview items
        mListView.clearChoices();
        mListView.requestLayout();
    }

    @Override
    public void loadMore() {
        getSearchActivity().loadMore();
    }

    @Override
    public boolean shouldLoadMore() {
        // Pagination fires only when no page request is in flight and the activity still expects
        // more results.
        return !isLoading() && shouldLoad();
    }

    @Override
    public void onFirstPositionAppear() {
        // do nothing
    }

    private boolean shouldLoad() {
        final KeywordSearchTabsActivity activity = getSearchActivity();
        // A null last response means no page has come back yet, which counts as more to load;
        // after that the response's hasMore flag decides.
        return activity != null && (activity.getLastResponse() == null || activity.getLastResponse().hasMore());
    }

    @Override
    protected int getTabIndex() {
        // The tab index follows the enum order: POST gives 0, PROFILE gives 1, and a fragment
        // without a matcher reports 0.
        return (mMatcher == null) ? 0 : mMatcher.ordinal();
    }

    /**
     * configures the keyword search where we match post and profile, as well as provides our string for our empty state
     */
    public enum KeywordSearchMatcher {
        POST(R.string.keyword_search_empty_posts) {
            @Override
            public ArrayList<SocialUpdate> getUpdates(KeywordSearchTabsActivity searchActivity) {
                return searchActivity.getPostMatchedUpdates();
            }

            @Override
            public void onItemClick(KeywordSearchTabsActivity searchActivity, SocialUpdate update) {
                // Clears the highlighted row in the profiles tab first so only the tapped tab
                // shows a selection, then opens the user view with the whole update.
                final KeywordSearchFragment profilesFragment = searchActivity.getProfilesFragment();
                profilesFragment.clearChoice();

                searchActivity.startUserActivity(update);
            }
        },
        PROFILE(R.string.keyword_search_empty_bios) {
            @Override
            public ArrayList<SocialUpdate> getUpdates(KeywordSearchTabsActivity searchActivity) {
                return searchActivity.getProfileMatchedUpdates();
            }

            @Override
            public void onItemClick(KeywordSearchTabsActivity searchActivity, SocialUpdate update) {
                // Mirror of POST: clears the posts tab's selection and passes only the update's
                // user, not the update.
                final KeywordSearchFragment postsFragment = searchActivity.getPostsFragment();
                postsFragment.clearChoice();

                searchActivity.startUserActivity(update.getUser());
            }
        };

        /**
         * String resource used as the format string for this tab's empty text.
         */
        private int mEmptyStringId;

        private KeywordSearchMatcher(int emptyStringId) {
            this.mEmptyStringId = emptyStringId;
        }

        public int getEmptyStringId() {
            return mEmptyStringId;
        }

        public abstract ArrayList<SocialUpdate> getUpdates(KeywordSearchTabsActivity searchActivity);

        public abstract void onItemClick(KeywordSearchTabsActivity searchActivity, SocialUpdate update);
    }
}
