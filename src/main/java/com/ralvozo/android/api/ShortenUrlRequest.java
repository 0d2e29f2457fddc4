/*
 * Asks the relative "shorten_url" endpoint to shorten a URL and parses the reply as a
 * ShortenUrlResponse. The shorter constructors default to the URL type and to zero coordinates.
 */
package com.ralvozo.android.api;

import java.util.Locale;

public class ShortenUrlRequest extends AbstractRequest<ShortenUrlResponse> {

    public enum ShortenURLType {URL, IMAGE}

    public ShortenUrlRequest(String url) {
        this(url, ShortenURLType.URL, 0, 0);
    }

    public ShortenUrlRequest(String url, ShortenURLType type) {
        this(url, type, 0, 0);
    }

    public ShortenUrlRequest(String url, ShortenURLType type, double latitude, double longitude) {
        mUrl = "shorten_url";

        setParameter("url", url);

        // Only the URL type adds type=url. IMAGE sends no type parameter at all.
        if (type == ShortenURLType.URL) {
            setParameter("type", "url");
        }

        // Zero for both coordinates means no location. Otherwise Locale.US formats them with a
        // decimal point and six places, e.g. 40.5 and -3.25 give "40.500000,-3.250000".
        if (latitude != 0 || longitude != 0) {
            setParameter("coords", String.format(Locale.US, "%f,%f", latitude, longitude));
        }
    }

    @Override
    public Class<ShortenUrlResponse> getEntityType() {
        return ShortenUrlResponse.class;
    }
}
