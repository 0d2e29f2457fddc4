/*
 * Holds the "shortened_url" value read from the JSON reply to a shorten request, exposed
 * read-only.
 */
package com.ralvozo.android.api;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShortenUrlResponse extends AbstractResponse {

    @JsonProperty("shortened_url")
    private String mShortUrl;

    public String getShortUrl() {
        return mShortUrl;
    }
}
