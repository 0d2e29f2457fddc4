// Stand-in for the Twitter Kit's TwitterCore, which no registry serves: a Fabric kit that starts
// nothing.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    public TwitterCore(TwitterAuthConfig authConfig) {
    }
}
