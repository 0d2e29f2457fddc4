/*
 * Searches places by free text sent as the query parameter. query must not be null, since toString
 * is called on it.
 */
package com.ralvozo.android.api.places;

import com.ralvozo.android.api.AbstractRequest;

public class PlaceSearchRequest extends AbstractRequest<PlaceSearchResponse> {

    public PlaceSearchRequest(CharSequence query) {
        mUrl = "places/search";
        setParameter("query", query.toString());
    }

    @Override
    public Class<PlaceSearchResponse> getEntityType() {
        return PlaceSearchResponse.class;
    }
}
