package com.ralvozo.android.util;

/**
 * Base class for all async operations
 */
public abstract class AsyncOperation<T> {

    /**
     * Run operation on background thread - This will not run on Main Thread!
     */
    public abstract T doInBackground();

    /**
     * Execute operation on Main Thread
     */
    public void runOnUiThread(T result) {

    }
}
