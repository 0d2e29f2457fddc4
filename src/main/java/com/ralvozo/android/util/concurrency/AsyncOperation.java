package com.ralvozo.android.util.concurrency;

public abstract class AsyncOperation<T> {

    /**
     * Runs on a pool thread; its return value is handed to runOnUiThread on the main thread.
     */
    public abstract T doInBackground();

    public void runOnUiThread(T result) {
        // subclasses may choose to override this
    }

}
