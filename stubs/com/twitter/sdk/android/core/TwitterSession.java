// Stand-in for the Twitter Kit's TwitterSession, which no registry serves: a signed-in user and
// their token (the stand-in sign-in never makes one).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private TwitterAuthToken mAuthToken;
    private long mUserId;
    private String mUserName;

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }
}
