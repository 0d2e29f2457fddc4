/*
 * Builds a request with no parameters that fetches Foursquare settings from foursquare/settings;
 * the reply is parsed into FoursquareSettingsResponse.
 */
package com.ralvozo.android.api.foursquare;

import com.ralvozo.android.api.AbstractRequest;

public class FoursquareSettingsRequest extends AbstractRequest<FoursquareSettingsResponse> {

    public FoursquareSettingsRequest() {
        mUrl = "foursquare/settings";
    }

    @Override
    public Class<FoursquareSettingsResponse> getEntityType() {
        return FoursquareSettingsResponse.class;
    }
}
