/*
 * Shows a two-tab search screen with event search and place search, driven by a toolbar search
 * widget from SearchProvider. Query callbacks from the provider go to whichever tab fragment is
 * current, and each tab supplies its own hint. Two flags record whether a non-empty search ran and
 * whether a result was clicked. They are saved across recreation, so leaving after searching
 * without clicking is tagged once. Otto bus events can switch tabs and rerun a query, and they can
 * mark a result as clicked.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvozo.android.R;
import com.ralvozo.android.event.SearchResultClickEvent;
import com.ralvozo.android.event.SearchTabIndexChangedEvent;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.fragment.BaseSearchFragment;
import com.ralvozo.android.fragment.EventSearchFragment;
import com.ralvozo.android.fragment.PlaceSearchFragment;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class SearchActivity extends BaseTabsActivity implements SearchProvider.OnSearchListener {

    /**
     * These page indices follow the order of the array returned by getFragments.
     */
    public static final int EVENT_SEARCH_PAGE = 0;
    public static final int PLACE_SEARCH_PAGE = 1;
    private static final String SEARCH_PERFORMED = "search.state.searched";
    private static final String RESULT_CLICKED = "search.state.resultclick";

    @Inject
    SearchProvider mSearchProvider;
    private boolean mClickedResult;
    private boolean mPerformedSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search);

        // The flags are restored only on recreation; on a fresh start both stay false.
        if (savedInstanceState != null) {
            mClickedResult = savedInstanceState.getBoolean(RESULT_CLICKED);
            mPerformedSearch = savedInstanceState.getBoolean(SEARCH_PERFORMED);
        }
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void requestWindowFeature() {
        super.requestWindowFeature();
        // On split-view layouts the activity window is shown in dialog mode.
        if (ResourceUtils.hasSplitView()) {
            WidgetUtils.setDialogMode(getWindow(), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag fires only when the activity is really finishing, not on a configuration change,
        // and only if a search ran with no result clicked. For example, searched=true and
        // clicked=false gives "Search Abandoned", while clicked=true gives nothing.
        mSearchProvider.destroy();
        String search = isFinishing() && mPerformedSearch && !mClickedResult ? "Search Abandoned"
                : null;

        if (search != null) {
            // The label is the current page index, 0 for events or 1 for places.
            BanjoAnalytics.tag(getTagName(), search, String.valueOf(mPager.getCurrentItem()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RESULT_CLICKED, mClickedResult);
        outState.putBoolean(SEARCH_PERFORMED, mPerformedSearch);
    }

    @Override
    protected BaseFragment[] getFragments() {
        return new BaseFragment[]{new EventSearchFragment(), new PlaceSearchFragment()};
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        // The search view starts expanded rather than collapsed to an icon.
        SearchProvider.Options options = new SearchProvider.Options().setIconified(false);
        mSearchProvider.init(item, options, this);

        // The cast assumes every tab fragment is a BaseSearchFragment, as both fragments from
        // getFragments must be.
        mSearchProvider.setQueryHint(((BaseSearchFragment) getCurrentFragment()).getHintId());
        // Closing the search view finishes the activity; returning false leaves the view's default
        // close handling in place.
        mSearchProvider.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                finish();
                return false;
            }
        });
        ((BaseSearchFragment) getCurrentFragment()).setQuery(mSearchProvider);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageSelected(int position) {
        // This runs before super.onPageSelected, so mCurrentPage still holds the previous page,
        // and the hint is reset only on a real change.
        if (mCurrentPage != position) {
            mSearchProvider.setQueryHint(((BaseSearchFragment) getCurrentFragment()).getHintId());
        }
        super.onPageSelected(position);
    }

    @Override
    public void performSearch(String query) {
        // An empty or null query still goes to the fragment but does not count as a performed
        // search.
        if (StringUtils.isNotEmpty(query)) {
            mPerformedSearch = true;
        }
        ((BaseSearchFragment) getCurrentFragment()).performSearch(query);
    }

    @Override
    public void submitSearch(String query) {
        ((BaseSearchFragment) getCurrentFragment()).submitSearch(query);
    }

    @Override
    public void clearSearch() {
        ((BaseSearchFragment) getCurrentFragment()).clearSearch();
    }

    @Override
    public String getTagName() {
        return "Search View";
    }

    @Subscribe
    public void onSearchTabIndexChanged(SearchTabIndexChangedEvent event) {
        // The pager scrolls smoothly to the requested tab, and then the event's query is searched
        // there.
        mPager.setCurrentItem(event.getIndex(), true);
        performSearch(event.getQuery());
    }

    @Subscribe
    public void onSearchResultClick(SearchResultClickEvent event) {
        // A clicked result stops the abandoned tag in onDestroy.
        mClickedResult = true;
    }
}
