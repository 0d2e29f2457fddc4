/*
 * Requests a shortened form of one full URL by POST and keeps the results in a static LRU cache
 * keyed by full URL and shared by all instances. getShortUrl reads only from that cache, so it
 * returns null until a response for the URL has arrived, and again after the entry is evicted.
 * onError marks the instance failed, and clear resets the flag.
 */
package com.ralvozo.android.model;

import android.support.v4.util.LruCache;

import com.ralvozo.android.http.UrlShortenerRequest;
import com.ralvozo.android.http.UrlShortenerResponse;

public class UrlShortener extends BaseRequestModel<UrlShortenerRequest, UrlShortenerResponse> {

    /**
     * Maximum number of cached entries; with LruCache's default sizing each entry counts as one.
     */
    private static final int SHORT_URL_LIMIT = 10;
    private static LruCache<String, String> sShortUrlCache;

    private String mFullUrl;
    private boolean mFailed;

    public UrlShortener(String fullUrl) {
        mFullUrl = fullUrl;
    }

    public String getFullUrl() {
        return mFullUrl;
    }

    public String getShortUrl() {
        return getShortUrl(mFullUrl);
    }

    public boolean isFailed() {
        return mFailed;
    }

    @Override
    protected void clear() {
        super.clear();
        mFailed = false;
    }

    @Override
    protected UrlShortenerRequest makeRequest(int direction) {
        return (UrlShortenerRequest) new UrlShortenerRequest(mFullUrl).putReferrer(mViewReferrer).post(this);
    }

    @Override
    protected void onResponse(UrlShortenerResponse response) {
        super.onResponse(response);

        // Cached under the full URL, so any instance built for the same URL can read the result.
        putShortUrl(getFullUrl(), response.getShortUrl());
    }

    @Override
    protected void onError(UrlShortenerResponse response) {
        super.onError(response);
        mFailed = true;
    }

    private static String getShortUrl(String fullUrl) {
        String shortUrl = null;

        // The cache is created only on the first successful response, so before that every lookup
        // returns null.
        if (sShortUrlCache != null) {
            shortUrl = sShortUrlCache.get(fullUrl);
        }

        return shortUrl;
    }

    private static void putShortUrl(String fullUrl, String shortUrl) {
        if (sShortUrlCache == null) {
            sShortUrlCache = new LruCache<String, String>(SHORT_URL_LIMIT);
        }

        sShortUrlCache.put(fullUrl, shortUrl);
    }
}
