// Stand-in for the Twitter Kit's Callback, which no registry serves: the outcome of a Twitter
// call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
