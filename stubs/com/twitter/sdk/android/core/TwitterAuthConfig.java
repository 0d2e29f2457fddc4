// Stand-in for the Twitter Kit's TwitterAuthConfig, which no registry serves: the app's consumer
// key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
