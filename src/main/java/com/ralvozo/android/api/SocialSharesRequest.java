/*
 * Builds a status request to "social_shares" that posts text and an optional photo file through
 * one provider. The shorter constructors chain to the full one with a null file, no place, no
 * location and no cross-posts. Options for each provider are nested under a key prefix built from
 * the provider's name.
 */
package com.ralvozo.android.api;

import android.text.TextUtils;

import com.ralvozo.android.model.node.Provider;

import java.io.File;

public class SocialSharesRequest extends StatusRequest {

    public SocialSharesRequest(Provider provider, String text) {
        this(provider, text, null, false);
    }

    public SocialSharesRequest(Provider provider, String text, File file) {
        this(provider, text, file, false);
    }

    public SocialSharesRequest(Provider provider, String text, File file, boolean addLocation) {
        this(provider, text, file, addLocation, null, false, false);
    }

    public SocialSharesRequest(Provider provider, String text, File file,
                               boolean addLocation, String placeId, boolean xPostTwitter, boolean xPostFb) {

        mUrl = "social_shares";

        if (!TextUtils.isEmpty(text)) {
            setParameter("text", text);
        }

        if (file != null) {
            setParameter("photo", file);
        }

        // For a provider named foo, the keys become "updates[foo][share]", "updates[foo][geo]" and
        // so on.
        String prefix = String.format("updates[%s]", provider.getName());

        setParameter(prefix + "[share]", true);

        // The geo flag, true or false, is sent only for Twitter and LinkedIn. For any other
        // provider addLocation has no effect.
        if (provider == Provider.TWITTER
                || provider == Provider.LINKEDIN) {
            setParameter(prefix + "[geo]", addLocation);
        }

        // The place id's key depends on the provider: place_id for Facebook and venue_id for
        // Foursquare. For any other provider the id is dropped.
        if (!TextUtils.isEmpty(placeId)) {
            if (provider == Provider.FACEBOOK) {
                setParameter(prefix + "[place_id]", placeId);
            } else if (provider == Provider.FOURSQUARE) {
                setParameter(prefix + "[venue_id]", placeId);
            }
        }

        // Cross-post flags are sent only when true; false leaves the key out instead of sending
        // false.
        if (xPostTwitter) {
            setParameter(prefix + "[twitter_share]", true);
        }

        if (xPostFb) {
            setParameter(prefix + "[facebook_share]", true);
        }
    }
}
