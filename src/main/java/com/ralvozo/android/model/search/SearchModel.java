/*
 * Shared base for the search models. It keeps a most-recent-first history of picked results, saved
 * to disk under the key each subclass supplies. It also holds an optional context name and id that
 * a subclass can add to its requests. getRecentSearches loads the history from disk while the
 * in-memory deque is empty. addSearchHistory and removeSearchHistory write it back after each
 * change. Paging is refused while the query is empty.
 */
package com.ralvozo.android.model.search;

import android.os.Bundle;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SearchModel<A extends BaseRequest<B>, B extends BaseResponse> extends BaseRequestModel<A, B> {

    protected ArrayDeque<SearchResult> mRecentSearches = CollectionUtils.newArrayDeque();
    protected String mContextName;
    protected String mContextId;

    protected SearchModel() { }

    public void addSearchHistory(SearchResult searchResult) {
        if (searchResult != null) {
            // Removes every earlier equal entry, so a repeated pick moves to the front instead of
            // appearing twice.
            Iterator<SearchResult> iterator = mRecentSearches.iterator();

            while (iterator.hasNext()) {
                SearchResult sr = iterator.next();
                if (sr.equals(searchResult)) {
                    iterator.remove();
                }
            }

            // The trim runs before the add, so the deque tops out at 21 entries. With 21 held, one
            // is dropped and the new one brings it back to 21.
            if (mRecentSearches.size() > 20) {
                mRecentSearches.removeLast();
            }

            mRecentSearches.addFirst(searchResult);
            writeToDisk(getSearchCacheKey(), mRecentSearches);
        }
    }

    public void removeSearchHistory(SearchResult searchResult) {
        if (searchResult != null) {
            mRecentSearches.remove(searchResult);
            writeToDisk(getSearchCacheKey(), new ArrayList<>(mRecentSearches));
        }
    }

    public List<SearchResult> getRecentSearches() {
        List<SearchResult> searches;
        // An empty deque is treated as not yet loaded. The saved list is read, with an empty list
        // as the default, and cached in a new deque.
        if (mRecentSearches.isEmpty()) {
            searches = getFromDisk(getSearchCacheKey(), getPlaceListType(), CollectionUtils.<SearchResult>newArrayList());
            mRecentSearches = new ArrayDeque<>(searches);
        } else {
            searches = new ArrayList<>(mRecentSearches);
        }
        return searches;
    }

    protected abstract String getSearchCacheKey();

    public boolean isHistoryItem(SearchResult searchResult) {
        return getRecentSearches().contains(searchResult);
    }

    public void setContext(String contextName) {
        mContextName = contextName;
    }

    public void setContextId(Bundle extras) {
        // A null bundle leaves any earlier id in place.
        if (extras != null) {
            mContextId = extras.getString("extra.referrer.id");
        }
    }

    protected Type getPlaceListType() {
        // Gson needs the full generic type to rebuild a List of SearchResult from disk.
        return new TypeToken<List<SearchResult>>(){}.getType();
    }

    @Override
    public boolean shouldLoadMore(int direction) {
        return super.shouldLoadMore(direction) && StringUtils.isNotEmpty(getQuery());
    }

}
