/*
 * Targets user_locations with no params and expects a status response.
 */
package com.ralvozo.android.http;

public class LocationsRequest extends BaseRequest<StatusResponse> {

    public LocationsRequest() {
        super("user_locations");
    }

    @Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }
}
