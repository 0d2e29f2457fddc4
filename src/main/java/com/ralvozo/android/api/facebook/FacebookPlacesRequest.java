/*
 * Builds a paged request for Facebook places near a coordinate, whose reply is parsed into
 * FacebookPlacesResponse.
 */
package com.ralvozo.android.api.facebook;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;

public class FacebookPlacesRequest extends AbstractRequest<FacebookPlacesResponse> {

    public FacebookPlacesRequest(int nextOffset, double lat, double lon, String query) {
        // The offset goes to the superclass constructor. Latitude and longitude are always sent,
        // but the query is added only when it is non-empty.
        super(nextOffset);
        mUrl = "facebook/places";
        setParameter("lat", lat);
        setParameter("lon", lon);
        if (!TextUtils.isEmpty(query)) {
            setParameter("query", query);
        }
    }

    /**
     * Tells the superclass which class to parse the response body into.
     */
    @Override
    public Class<FacebookPlacesResponse> getEntityType() {
        return FacebookPlacesResponse.class;
    }
}
