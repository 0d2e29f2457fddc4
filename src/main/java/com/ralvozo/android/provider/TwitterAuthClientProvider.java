/*
 * Hands out a single TwitterAuthClient and creates it on the first request unless one was set
 * before; the setter lets a caller substitute its own instance.
 */
package com.ralvozo.android.provider;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterAuthClientProvider {

    TwitterAuthClient mTwitterAuthClient;

    public TwitterAuthClient getTwitterAuthClient() {
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }
        return mTwitterAuthClient;
    }

    public void setTwitterAuthClient(final TwitterAuthClient twitterAuthClient) {
        this.mTwitterAuthClient = twitterAuthClient;
    }
}
