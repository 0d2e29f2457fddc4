/*
 * Exposes the reply's shortened_url field through getShortUrl.
 */
package com.ralvozo.android.http;

import com.google.gson.annotations.SerializedName;

/**
 * Url Shortener Response
 * 
 * 
 */
public class UrlShortenerResponse extends BaseResponse {

    @SerializedName("shortened_url")
    String mShortUrl;

    public String getShortUrl() {
        return mShortUrl;
    }
}
