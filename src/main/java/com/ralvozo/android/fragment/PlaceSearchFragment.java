/*
 * Live place search built around a PlaceSearch model that holds the query, the results and the
 * recent searches. The fragment listens to the model and switches the list between two modes:
 * history, which shows recent searches under a current-location header with swipe-to-dismiss on,
 * and results, which has no header, no swiping and a "no results" footer when nothing matched.
 * Typing changes the query without submitting it; submitSearch submits. The model outlives
 * recreation through ModelStateCache, keyed by a string saved in the instance bundle. Tapping a
 * row opens that place's feed and records it in history; swiping a history row away deletes it
 * from history.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.adapter.SearchResultAdapter;
import com.ralvozo.android.event.SearchResultClickEvent;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.model.search.PlaceSearch;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.CurrentLocationHeader;
import com.ralvozo.android.view.emptyview.SearchEmptyView;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;

/**
 * Place search live search fragment
 */
public class PlaceSearchFragment extends BaseSearchFragment implements OnModelUpdateListener<PlaceSearch>,
        AdapterView.OnItemClickListener, OnDismissCallback {

    //----------------------------------------------------------------------------------------------
    // VIEWS
    //----------------------------------------------------------------------------------------------

    @InjectView(R.id.place_search_list)
    BanjoListView mListView;

    //----------------------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------------------

    private SearchResultAdapter mAdapter;
    private PlaceSearch mPlaceSearch;
    private BaseListItem<String> mSearchEmptyView;
    private CurrentLocationHeader mCurrentLocationHeader;

    private SwipeDismissAdapter mSwipeDismissAdapter;

    //----------------------------------------------------------------------------------------------
    // LIFECYCLE
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation, the key written by onSaveInstanceState is used to take the saved model
        // back out of the cache, so its query and results survive.
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString("key.event.search");
            mPlaceSearch = (PlaceSearch) ModelStateCache.remove(key);
        }

        // A new model is made on first creation, or when the cache has nothing stored under the
        // key.
        if (mPlaceSearch == null) {
            mPlaceSearch = new PlaceSearch();
        }

        // register listener
        mPlaceSearch.registerListener(this, getSourceTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup list
        mAdapter = new SearchResultAdapter(this, mPlaceSearch.getSearchResults());

        // One empty view is made here and re-rendered with the current query each time a search
        // returns nothing.
        mSearchEmptyView = new SearchEmptyView(getActivity(), false).setTagName(getTagName());

        // swipe dismiss logic
        mSwipeDismissAdapter = new SwipeDismissAdapter(mAdapter, this);
        // The swipe handler wraps the result adapter and watches the list view to detect swipes.
        mSwipeDismissAdapter.setAbsListView(mListView);

        // header view
        mCurrentLocationHeader = new CurrentLocationHeader(getActivity());

        // no results add history
        if (mAdapter.getList().isEmpty()) {
            // add history
            mAdapter.replaceAll(mPlaceSearch.getRecentSearches());
            // The header and swipe-to-dismiss belong to history mode only; onModelSuccess takes
            // them away again when results arrive.
            mAdapter.addHeader(mCurrentLocationHeader);
            mSwipeDismissAdapter.setEnabled(true);
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // not restoring state
        if (savedInstanceState == null) {
            // search for a query passed in the extras
            String extraQuery = getExtras().getString("extra.query");
            // Only runs on first creation, so a restored fragment does not submit the extra's
            // query again; the restored model already holds it.
            if (StringUtils.isNotEmpty(extraQuery)) {
                submitSearch(extraQuery);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The model is kept in the cache, not the bundle; only the returned key is saved, and
        // onCreate uses it to get the model back.
        String key = ModelStateCache.put(mPlaceSearch);
        outState.putString("key.event.search", key);
    }

    @Override
    public void onDestroy() {
        // Destroying the model here ends the listener registration made in onCreate.
        super.onDestroy();

        // stop listening
        mPlaceSearch.destroy();
    }

    //----------------------------------------------------------------------------------------------
    // BASE SEARCH FRAGMENT
    //----------------------------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_search;
    }

    @Override
    public int getTitleId() {
        return R.string.places;
    }

    @Override
    public int getHintId() {
        return R.string.place_search_hint;
    }

    @Override
    public void setQuery(SearchProvider searchProvider) {
        // Pushes the model's current query into the search box, e.g. after the model was restored.
        searchProvider.setQuery(mPlaceSearch.getQuery());
    }

    /**
     * Called while typing: the model gets the new query but nothing is submitted.
     */
    @Override
    public void performSearch(String query) {
        // don't submit
        mPlaceSearch.setQuery(query, false);
    }

    @Override
    public void submitSearch(String query) {

        // analytics
        BanjoAnalytics.tag(getTagName(), "Submit", "Search");

        // The list is wiped only for a new query; submitting the same query again leaves the
        // current results in place until the reply arrives.
        if (!StringUtils.equals(query, mPlaceSearch.getQuery())) {
            // wipe
            mAdapter.clear();
        }

        // perform search
        mPlaceSearch.setQuery(query, true);
    }

    @Override
    public void clearSearch() {

        // Returns to history mode: recent searches, swipe on, loading footer off, header back.
        BanjoAnalytics.tag(getTagName(), "Action", "Clear Search");

        // put history
        mAdapter.replaceAll(mPlaceSearch.getRecentSearches());
        mSwipeDismissAdapter.setEnabled(true);
        mAdapter.setLoadingFooterVisible(false);
        mAdapter.addHeader(mCurrentLocationHeader);

        // remove empty view
        mAdapter.removeFooter(mSearchEmptyView);

        // The query is cleared only after the list has switched to history.
        mPlaceSearch.clearQuery();
    }

    //----------------------------------------------------------------------------------------------
    // EVENTS
    //----------------------------------------------------------------------------------------------

    @Override
    public void onModelSuccess(PlaceSearch search) {
        // remove header
        mAdapter.removeHeader(mCurrentLocationHeader);
        // The list is filled from the model's own results rather than from the search argument.
        mAdapter.replaceAll(mPlaceSearch.getSearchResults());
        // Search results cannot be swiped; only history rows can.
        mSwipeDismissAdapter.setEnabled(false);
        // An empty result list shows the footer with the query that found nothing.
        if (mAdapter.getList().isEmpty()) {
            // show no results
            mSearchEmptyView.render(mPlaceSearch.getQuery());
            mAdapter.addFooter(mSearchEmptyView);
        }
    }

    @Override
    public void onModelFailure(PlaceSearch search) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(PlaceSearch search) {
        // A stale "no results" footer is taken down before the loading footer appears.
        mAdapter.removeFooter(mSearchEmptyView);
        mAdapter.setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(PlaceSearch search) {
        mAdapter.setLoadingFooterVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list's positions count header rows and the adapter's do not; if getFirstItemIndex
        // returns 1, list position 3 is adapter item 2.
        int actualPosition = position - mAdapter.getFirstItemIndex();

        SearchResult searchResult = mAdapter.getItem(actualPosition);

        // start activity with new intent
        new IntentBuilder(getActivity(), PlaceFeedActivity.class)
                .withParcelable("extra.place", searchResult.getPlace())
                .withReferrer(getTagName())
                .startActivity(getActivity());

        // analytics
        BanjoAnalytics.tag(getTagName(), "Click", "Place");
        // Result-click analytics and the bus event fire only for live results, not for rows picked
        // from history.
        if (!mPlaceSearch.isHistoryItem(searchResult)) {
            // clicked live search item
            // result click
            BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyIndex("Result Click"), String.valueOf(actualPosition));
            BusProvider.post(new SearchResultClickEvent());
        }

        // add history
        mPlaceSearch.addSearchHistory(searchResult);
    }

    //----------------------------------------------------------------------------------------------
    // HELPERS
    //----------------------------------------------------------------------------------------------

    @Override
    public String getTagName() {
        return "Place Search View";
    }

    //----------------------------------------------------------------------------------------------
    // SWIPE DISMISS
    //----------------------------------------------------------------------------------------------

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Only the first dismissed position is used, mapped from a list position to an adapter
        // index in the same way as onItemClick.
        SearchResult searchResult = mAdapter.getItem(reverseSortedPositions[0] - mAdapter.getFirstItemIndex());
        mPlaceSearch.removeSearchHistory(searchResult);
        mAdapter.remove(searchResult);
    }

    /**
     * Header rows come before getFirstItemIndex, so they can never be swiped away.
     */
    @Override
    public boolean canDismiss(int position) {
        // only items after the headers can be dismissed
        return position >= mAdapter.getFirstItemIndex();
    }
}
