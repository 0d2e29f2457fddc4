package com.ralvozo.android.api.updates;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;

public class KeywordSearchRequest extends AbstractRequest<KeywordSearchResponse> {

    /**
     * Times are in milliseconds and go out as whole seconds; 0 or less sends no bound. An empty
     * query is left out, so the server may supply one (see KeywordSearchResponse.getQuery).
     */
    public KeywordSearchRequest(String query, double lat, double lon, long after, long before, int offset) {
        super(offset);
        mUrl = "updates/search";
        if (!TextUtils.isEmpty(query)) {
            setParameter("query", query);
        }
        setParameter("lat", lat);
        setParameter("lon", lon);
        if (after > 0) {
            setParameter("after", after / 1000);
        }
        if (before > 0) {
            setParameter("before", before / 1000);
        }
    }

    public void setSearchId(String searchId) {
        if (!TextUtils.isEmpty(searchId)) {
            setParameter("search_id", searchId);
        }
    }

    public void setTrendingPlaceId(String trendingPlaceId) {
        if (!TextUtils.isEmpty(trendingPlaceId)) {
            setParameter("trending_place_id", trendingPlaceId);
        }
    }

    @Override
    public Class<KeywordSearchResponse> getEntityType() {
        return KeywordSearchResponse.class;
    }
}
