/*
 * Sends a Twitter login's OAuth token, token secret, user id and screen name to the Twitter SSO
 * URL taken from SocialProvider, and expects an SSOResponse.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.social.TwitterLoginProvider;

/**
 * Twitter SSO Request
 * 
 */
public class TwitterSSORequest extends BaseRequest<SSOResponse> {

    /**
     * values must not be null, since each of its getters is called.
     */
    public TwitterSSORequest(TwitterLoginProvider.TwitterLoginValues values) {
        super(SocialProvider.TWITTER.getSSOUrl());
        addParam("oauth_token", values.getToken());
        addParam("oauth_token_secret", values.getSecret());
        addParam("user_id", values.getUserId());        
        addParam("screen_name", values.getUserName());
    }

    @Override
    protected Class<SSOResponse> getResponseClass() {
        return SSOResponse.class;
    }

}
