/*
 * In doAfterParsing, takes the place list out of the "results" wrapper and wraps each Place as a
 * SearchResult, the same result type the event search builds. getSearchResults returns that list.
 */
package com.ralvozo.android.http.search;

import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.PlaceSearchListWrapper;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Place Search Response
 * 
 */
public class PlaceSearchResponse extends BaseResponse {

    /**
     * Replaced with a fresh list in doAfterParsing, so anything it held before is discarded.
     */
    List<SearchResult> mSearchResults;

    @SerializedName("results")
    private PlaceSearchListWrapper mPlaceSearchListWrapper;

    public List<SearchResult> getSearchResults() {
        return mSearchResults;
    }

    @Override
    protected void doAfterParsing(String responseBody) {
        super.doAfterParsing(responseBody);
        mSearchResults = CollectionUtils.newArrayList();

        // if results are present, use them
        List<Place> placeList = mPlaceSearchListWrapper != null ? mPlaceSearchListWrapper.getPlaceList() : null;
        if (CollectionUtils.isNotEmpty(placeList)) {
            for (Place place : placeList) {
                mSearchResults.add(new SearchResult(place));
            }
        }

    }
}
