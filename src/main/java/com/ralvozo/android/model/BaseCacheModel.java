package com.ralvozo.android.model;

import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;

import java.lang.reflect.Type;
import java.util.concurrent.Future;

/**
 * Base for models that persist values through a Pref named by getCacheFileName().
 */
public abstract class BaseCacheModel {

    protected final Pref mPref;
    private Future<?> mFuture;

    protected BaseCacheModel() {
        // With a null or empty file name mPref is null. The disk methods below must then not be
        // called.
        if (!StringUtils.isEmpty(getCacheFileName())) {
            mPref = new Pref(getCacheFileName());
        } else {
            mPref = null;
        }

    }

    /**
     * @return file name to use a base for storing this model
     */
    protected String getCacheFileName() {
        return null;
    }

    /**
     * Writes the given data to the disk on a background thread, cancelling any write that is still pending
     */
    protected void writeToDisk(final String key, final Object data) {
        // A newer write supersedes a pending one, so the pending write is cancelled. cancel(true)
        // may also interrupt a write already running.
        if (mFuture != null && !mFuture.isDone()) {
            mFuture.cancel(true);
        }
        mFuture = AsyncRunner.submit(new AsyncOperation<Void>() {
            @Override
            public Void doInBackground() {
                mPref.put(key, data);
                return null;
            }
        });
    }

    /**
     * Retrieves data from the disk.
     * @param def the default value to use if the data is not already stored to disk
     */
    protected <T> T getFromDisk(final String key, Class<T> classOfT, T def) {
        // A null default selects the two-argument Pref.get overload.
        if (def == null) {
            return mPref.get(key, classOfT);
        } else {
            return mPref.get(key, classOfT, def);
        }
    }

    protected <T> T getFromDisk(final String key, Type typeOfT, T def) {
        return mPref.get(key, typeOfT, def);
    }

    /**
     * Clears all data stored for the model
     */
    public void clearPref() {
        mPref.clear();
    }

}
