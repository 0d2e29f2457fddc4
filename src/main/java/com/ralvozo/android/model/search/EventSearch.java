/*
 * Runs paged event searches and keeps the results gathered so far. makeRequest builds each request
 * from the current query, the next offset and the context set on the base model. onResponse folds
 * each reply into one list, which getSearchResults exposes. A reply at offset 0 starts the list
 * afresh, and later pages are appended. Recent-search history is stored under this class's own
 * cache key and file name.
 */
package com.ralvozo.android.model.search;

import com.ralvozo.android.http.search.EventSearchRequest;
import com.ralvozo.android.http.search.EventSearchResponse;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

public class EventSearch extends SearchModel<EventSearchRequest, EventSearchResponse> {

    protected static final String EVENT_SEARCH = "event.results";
    protected static final String KEY_EVENT_SEARCH = "key.event.search";
    /**
     * Created up front, so getSearchResults never returns null and clearQuery needs no null check.
     */
    private List<SearchResult> mSearchResults = CollectionUtils.newArrayList();

    @Override
    protected EventSearchRequest makeRequest(int direction) {
        return (EventSearchRequest) new EventSearchRequest(getQuery(), getNextOffset())
                .setCommit(isCommit())
                .setContext(mContextName)
                .setContextId(mContextId)
                .putReferrer(mViewReferrer)
                .get(this);
    }

    @Override
    public void clearQuery() {
        super.clearQuery();
        mSearchResults.clear();
    }

    @Override
    protected void onResponse(EventSearchResponse response) {
        super.onResponse(response);
        // A reply at offset 0 is a new first page, so results left from an earlier query are
        // dropped before the new ones are added.
        if (response.getOffset() == 0) {
            mSearchResults.clear();
        }
        mSearchResults.addAll(response.getSearchResults());

    }

    public List<SearchResult> getSearchResults() {
        return mSearchResults;
    }

    @Override
    protected String getSearchCacheKey() {
        return KEY_EVENT_SEARCH;
    }

    @Override
    protected String getCacheFileName() {
        return EVENT_SEARCH;
    }

}
