/*
 * Builds a paged request for Foursquare venues near a coordinate, whose reply is parsed into
 * FoursquareVenuesResponse.
 */
package com.ralvozo.android.api.foursquare;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;

public class FoursquareVenuesRequest extends AbstractRequest<FoursquareVenuesResponse> {

    public FoursquareVenuesRequest(int nextOffset, double lat, double lon, String query) {
        // The offset goes to the superclass constructor. Latitude and longitude are always sent,
        // but the query is added only when it is non-empty.
        super(nextOffset);
        mUrl = "foursquare/venues";
        setParameter("lat", lat);
        setParameter("lon", lon);
        if (!TextUtils.isEmpty(query)) {
            setParameter("query", query);
        }
    }

    @Override
    public Class<FoursquareVenuesResponse> getEntityType() {
        return FoursquareVenuesResponse.class;
    }
}
