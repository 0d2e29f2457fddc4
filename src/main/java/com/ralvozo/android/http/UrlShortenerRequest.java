/*
 * Sends a full URL to "shorten_url" as the url parameter and parses the reply into
 * UrlShortenerResponse.
 */
package com.ralvozo.android.http;

/**
 * Url Shortener
 * 
 * 
 */
public class UrlShortenerRequest extends BaseRequest<UrlShortenerResponse> {

    public UrlShortenerRequest(String fullUrl) {
        super("shorten_url");
        addParam("url", fullUrl);
    }

    @Override
    protected Class getResponseClass() {
        return UrlShortenerResponse.class;
    }
}
