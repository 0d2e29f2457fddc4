/*
 * Keeps the sign-in token in one shared instance backed by the "prefs.client" preference file,
 * with an in-memory copy so reads after the first skip storage. setToken writes storage and then
 * memory, getToken loads lazily, clear drops both, and isAuthenticated is a non-null check on
 * getToken.
 */
package com.ralvozo.android.provider;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.Pref;

public class AuthTokenProvider {

    public static final String CLIENT_PREFS_NAME = "prefs.client";

    private String mToken;

    private final String mTokenKey;

    private final Pref mPref;

    private static AuthTokenProvider sTokenProvider;

    AuthTokenProvider() {
        mTokenKey = BanjoApplication.getContext().getString(R.string.auth_token_key);
        mPref = new Pref(CLIENT_PREFS_NAME);
    }

    public static AuthTokenProvider get() {
        if (sTokenProvider == null) {
            sTokenProvider = new AuthTokenProvider();
        }
        return sTokenProvider;
    }

    public void setToken(String token) {
        mPref.putString(mTokenKey, token);
        mToken = token;
    }

    public String getToken() {
        // While nothing is stored, the cache stays null, so each call reads preferences again.
        if (mToken == null) {
            mToken = mPref.getString(mTokenKey);
        }
        return mToken;
    }

    public void clear() {
        mToken = null;
        mPref.clear();
    }

    public boolean isAuthenticated() {
        return getToken() != null;
    }

}
