/*
 * Holds the auth token returned by sign-on and an error URL read from merge_error_url.
 */
package com.ralvozo.android.http;

import com.google.gson.annotations.SerializedName;

public class SSOResponse extends BaseResponse {

    @SerializedName("auth_token")
    String mAuthToken;

    @SerializedName("merge_error_url")
    String mErrorUrl;

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getErrorUrl() {
        return mErrorUrl;
    }
}
