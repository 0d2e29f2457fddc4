// Stand-in for the Twitter Kit's Result, which no registry serves: the data a successful call
// returns.
package com.twitter.sdk.android.core;

public class Result<T> {
    public T data;
}
