/*
 * Builds a "social_shares" request, answered by a StatusResponse, that shares a post through one
 * provider. Optional text and photo are sent as plain parameters. Every provider-specific flag is
 * nested under a key built from the provider's getName().
 */
package com.ralvozo.android.http;

import android.text.TextUtils;

import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;

import java.io.File;

/**
 * Social Shares Request
 * 
 */
public class SocialSharesRequest extends BaseRequest<StatusResponse> {

    public SocialSharesRequest() {
        super("social_shares");
    }
    
    public SocialSharesRequest(SocialProvider provider, String text, File photo, boolean geoEnabled, String placeId, boolean xPostTwitter, boolean xPostFacebook) {
        // Chaining to the no-arg constructor sets the endpoint before any parameter is added.
        this();

        if (StringUtils.isNotEmpty(text)) {
            addParam("text", text);
        }

        if (photo != null) {
            addParam("photo", photo);
        }

        // Every nested key starts with this prefix, so a provider named x yields
        // updates[x][share], updates[x][geo] and so on; provider must not be null because getName
        // is called on it.
        String keyPrefix = String.format("updates[%s]", provider.getName());
        addParam(keyPrefix + "[share]", true);
        // Only include geo param for Twitter/LinkedIn
        if (provider == SocialProvider.TWITTER || provider == SocialProvider.LINKEDIN) {
            addParam(keyPrefix + "[geo]", geoEnabled);
        }

        // The same placeId is sent as place_id for Facebook and as venue_id for Foursquare; any
        // other provider drops it.
        if (!TextUtils.isEmpty(placeId)) {
            if (provider == SocialProvider.FACEBOOK) {
                addParam(keyPrefix + "[place_id]", placeId);
            } else if (provider == SocialProvider.FOURSQUARE) {
                addParam(keyPrefix + "[venue_id]", placeId);
            }
        }

        // Cross-post flags are added only when true; false is sent as an absent key, not as a
        // false value.
        if (xPostTwitter) {
            addParam(keyPrefix + "[twitter_share]", true);
        }

        if (xPostFacebook) {
            addParam(keyPrefix + "[facebook_share]", true);
        }
    }

	@Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }

}
