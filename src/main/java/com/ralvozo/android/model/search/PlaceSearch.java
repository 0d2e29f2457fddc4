/*
 * Runs place searches for the current query and holds the latest result list. It sends no offset,
 * so each reply replaces the list instead of adding to it. History is kept under its own cache key
 * and file name.
 */
package com.ralvozo.android.model.search;

import com.ralvozo.android.http.search.PlaceSearchRequest;
import com.ralvozo.android.http.search.PlaceSearchResponse;
import com.ralvozo.android.model.node.SearchResult;

import java.util.List;

public class PlaceSearch extends SearchModel<PlaceSearchRequest, PlaceSearchResponse> {

    protected static final String PLACE_SEARCH_SEARCH = "place.results";
    protected static final String KEY_PLACE_SEARCH = "key.place.search";
    /**
     * Stays null until the first response arrives, so getSearchResults can return null.
     */
    private List<SearchResult> mSearchResults;

    @Override
    protected String getSearchCacheKey() {
        return KEY_PLACE_SEARCH;
    }

    @Override
    protected String getCacheFileName() {
        return PLACE_SEARCH_SEARCH;
    }

    @Override
    protected PlaceSearchRequest makeRequest(int direction) {
        return (PlaceSearchRequest) new PlaceSearchRequest(getQuery())
                .setCommit(isCommit())
                .putReferrer(mViewReferrer)
                .get(this);
    }

    @Override
    public void clearQuery() {
        super.clearQuery();
        // Guards against the null list when clearQuery runs before any response.
        if (mSearchResults != null) {
            mSearchResults.clear();
        }
    }

    @Override
    protected void onResponse(PlaceSearchResponse response) {
        super.onResponse(response);
        mSearchResults = response.getSearchResults();
    }

    public List<SearchResult> getSearchResults() {
        return mSearchResults;
    }

}
