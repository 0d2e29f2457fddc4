package com.ralvozo.android.fragment;

import com.ralvozo.android.provider.SearchProvider;

/**
 * Contract for fragments that drive a search action view.
 */
public abstract class BaseSearchFragment extends BaseFragment {
    /**
     * Sets the currently applied query to the search action view
     *
     * @param searchProvider the search provider used for handling the search action view
     */
    public abstract void setQuery(SearchProvider searchProvider);

    /**
     * Call this to submit a new search
     *
     * @param query
     */
    public abstract void submitSearch(String query);

    /**
     * Call this to perform a new search
     *
     * @param query
     */
    public abstract void performSearch(String query);

    /**
     * Clears the search
     */
    public abstract void clearSearch();

    /**
     * The hint to place in the box
     *
     * @return
     */
    public abstract int getHintId();
}
