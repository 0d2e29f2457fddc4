/*
 * Wraps the settings JSON object and exposes its two cross-posting flags through the outer
 * getters.
 */
package com.ralvozo.android.api.foursquare;

import com.ralvozo.android.api.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class FoursquareSettingsResponse extends AbstractResponse {

    @JsonProperty("settings")
    private FoursquareSettings foursquareSettings;

    /**
     * Reads straight from the nested object, so it throws NullPointerException if the response had
     * no settings field.
     */
    public boolean isFacebookCrossPostEnabled() {
        return foursquareSettings.mFacebookCrossPostEnabled;
    }

    public boolean isTwitterCrossPostEnabled() {
        return foursquareSettings.mTwitterCrossPostEnabled;
    }

    /**
     * Maps the twitter_share and facebook_share booleans; a missing key leaves its flag at false.
     */
    public static class FoursquareSettings {

        @JsonProperty("twitter_share")
        private boolean mTwitterCrossPostEnabled;

        @JsonProperty("facebook_share")
        private boolean mFacebookCrossPostEnabled;
    }

}
