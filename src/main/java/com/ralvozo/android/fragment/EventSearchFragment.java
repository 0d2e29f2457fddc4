/*
 * Runs event search. Queries typed into the search provider go to an EventSearch model whose
 * results fill the list, and an empty query shows recent searches instead. Recent entries can be
 * swiped away to remove them from history, but search results cannot. The model survives
 * recreation through ModelStateCache, and this fragment receives its loading, success and failure
 * callbacks, which switch the loading and empty-result footers.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.category.EventCategoryActivity;
import com.ralvozo.android.activity.category.EventSubcategoryActivity;
import com.ralvozo.android.adapter.SearchResultAdapter;
import com.ralvozo.android.event.SearchResultClickEvent;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.model.search.EventSearch;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.emptyview.SearchEmptyView;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;

public class EventSearchFragment extends BaseSearchFragment implements OnModelUpdateListener<EventSearch>, AdapterView.OnItemClickListener, OnDismissCallback {

    @InjectView(R.id.event_search_list)
    BanjoListView mListView;

    private SearchResultAdapter mAdapter;
    private EventSearch mEventSearch;
    private BaseListItem<String> mSearchEmptyView;
    private SwipeDismissAdapter mSwipeDismissAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved model is taken back out of the cache. If none is found, a new one is created
        // with this screen's source tag and extras as its context.
        if (savedInstanceState != null) {
            mEventSearch = (EventSearch) ModelStateCache.remove(savedInstanceState.getString("key.event.search"));
        }

        if (mEventSearch == null) {
            mEventSearch = new EventSearch();
            mEventSearch.setContext(getSourceTag());
            mEventSearch.setContextId(getExtras());
        }

        mEventSearch.registerListener(this, getSourceTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is rebuilt over the model's result list each time the view is made.
        mAdapter = new SearchResultAdapter(this, mEventSearch.getSearchResults());
        mSearchEmptyView = new SearchEmptyView(getActivity(), true).setTagName(getTagName());
        mSwipeDismissAdapter = new SwipeDismissAdapter(mAdapter, this);
        mSwipeDismissAdapter.setAbsListView(mListView);

        // With no results yet, recent searches are shown and swipe dismissal is turned on, since
        // only history entries may be removed.
        if (mAdapter.getList().isEmpty()) {
            mAdapter.replaceAll(mEventSearch.getRecentSearches());
            mSwipeDismissAdapter.setEnabled(true);
        }

        mListView.setAdapter(mAdapter);
        mListView.setPaginationListener(mEventSearch);
        mListView.setOnItemClickListener(this);

        // An initial query from the extras is submitted only on first creation and is not sent
        // again after recreation.
        if (savedInstanceState == null) {
            final String query = getExtras().getString("extra.query");

            if (StringUtils.isNotEmpty(query)) {
                submitSearch(query);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String key = ModelStateCache.put(mEventSearch);
        outState.putString("key.event.search", key);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mEventSearch.destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_search;
    }

    @Override
    public int getTitleId() {
        return R.string.events;
    }

    @Override
    public int getHintId() {
        return R.string.event_search_hint;
    }

    @Override
    public void setQuery(SearchProvider searchProvider) {
        searchProvider.setQuery(mEventSearch.getQuery());
    }

    @Override
    public void performSearch(String text) {
        // Typing updates the query with false, whereas submitSearch passes true for an explicit
        // search.
        mEventSearch.setQuery(text, false);
    }

    @Override
    public void submitSearch(String text) {
        BanjoAnalytics.tag(getTagName(), "Submit", "Search");

        // A different query clears the current rows first, so old results do not linger while the
        // new search loads. Resubmitting the same text keeps them.
        if (!StringUtils.equals(text, mEventSearch.getQuery())) {
            mAdapter.clear();
        }

        mEventSearch.setQuery(text, true);
    }

    @Override
    public void clearSearch() {
        BanjoAnalytics.tag(getTagName(), "Action", "Clear Search");

        // Returns to the recent-searches state: history rows, swiping enabled, no loading or empty
        // footer, and an empty model query.
        mAdapter.replaceAll(mEventSearch.getRecentSearches());
        mSwipeDismissAdapter.setEnabled(true);
        mAdapter.setLoadingFooterVisible(false);
        mAdapter.removeFooter(mSearchEmptyView);
        mEventSearch.clearQuery();
    }

    @Override
    public void onModelSuccess(EventSearch model) {
        mAdapter.replaceAll(model.getSearchResults());
        // Results are not history, so swiping is disabled while they are shown.
        mSwipeDismissAdapter.setEnabled(false);

        // Zero results show the empty view, rendered with the query text, as a footer.
        if (mAdapter.getList().isEmpty()) {
            mSearchEmptyView.render(model.getQuery());
            mAdapter.addFooter(mSearchEmptyView);
        }
    }

    @Override
    public void onModelFailure(EventSearch model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(EventSearch model) {
        // The empty footer is removed so that it never shows beside the loading footer.
        mAdapter.removeFooter(mSearchEmptyView);
        mAdapter.setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(EventSearch model) {
        mAdapter.setLoadingFooterVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final SearchResult searchResult = mAdapter.getItem(position);

        if (searchResult.isCategory()) {
            final EventCategory eventCategory = searchResult.getEventCategory();
            // Flat categories open the subcategory screen and other categories open the category
            // screen, each under its own extra key.
            new IntentBuilder(getActivity(), eventCategory.isFlat() ? EventSubcategoryActivity.class : EventCategoryActivity.class)
                    .withParcelable(eventCategory.isFlat() ? "extra.event.subcategory" : "extra.event.category", eventCategory)
                    .withReferrer(getTagName())
                    .startActivity(getActivity());
            BanjoAnalytics.tag(getTagName(), "Click", "Category");
        } else {
            new IntentBuilder(getActivity(), EventFeedActivity.class)
                    .withParcelable("extra.place", searchResult.getPlace())
                    .withReferrer(getTagName())
                    .startActivity(getActivity());
            BanjoAnalytics.tag(getTagName(), "Click", "Event");
        }

        // Only fresh results are counted and announced on the bus, not history entries. Every pick
        // is then added to the history either way.
        if (!mEventSearch.isHistoryItem(searchResult)) {
            BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyIndex("Result Click"), String.valueOf(position));
            BusProvider.post(new SearchResultClickEvent());
        }

        mEventSearch.addSearchHistory(searchResult);
    }

    @Override
    public String getTagName() {
        return "Event Search View";
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Only the first dismissed position is used. The adapter's first item index is subtracted
        // to turn a list position into an item index, so with one leading row, position 3 maps to
        // item 2.
        final SearchResult searchResult = mAdapter.getItem(reverseSortedPositions[0] - mAdapter.getFirstItemIndex());
        mEventSearch.removeSearchHistory(searchResult);
        mAdapter.remove(searchResult);
    }

    @Override
    public boolean canDismiss(int position) {
        // Rows before the first item, such as headers, cannot be swiped away.
        return position >= mAdapter.getFirstItemIndex();
    }

}
