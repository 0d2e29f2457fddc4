/*
 * Builds a request for Facebook places around the given latitude and longitude.
 */
package com.ralvozo.android.http;

public class FacebookPlacesRequest extends BaseRequest<FacebookPlacesResponse> {

    public FacebookPlacesRequest(int offset, double latitude, double longitude) {
        super("facebook/places");
        addParam("lat", latitude);
        addParam("lon", longitude);

        // Offset is sent only when positive, so the first page, offset 0, omits it.
        if (offset > 0) {
            addParam("offset", offset);
        }
    }

    @Override
    protected Class<FacebookPlacesResponse> getResponseClass() {
        return FacebookPlacesResponse.class;
    }
}
