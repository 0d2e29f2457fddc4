/*
 * Sends the query as the address parameter to a full geocoder URL instead of an endpoint name. It
 * has an optional chained commit flag, and replies parse into PlaceSearchResponse.
 */
package com.ralvozo.android.http.search;

import com.ralvozo.android.http.BaseRequest;

public class PlaceSearchRequest extends BaseRequest<PlaceSearchResponse> {

    public PlaceSearchRequest(String query) {
        super("http://geocoder.example/search");
        addParam("address", query);
    }

    public PlaceSearchRequest setCommit(boolean commit) {
        addParam("commit", commit);
        return this;
    }

    @Override
    protected Class<PlaceSearchResponse> getResponseClass() {
        return PlaceSearchResponse.class;
    }

}
