/*
 * Holds the one lazily created IncrementalCache of strings that get returns, with the class's
 * simple name as the value of getCacheFileName.
 */
package com.ralvozo.android.share;

import com.ralvozo.android.model.IncrementalCache;

public class EventShareCache extends IncrementalCache<String> {

    private static EventShareCache sInstance;

    public static EventShareCache get() {
        if (sInstance == null) {
            sInstance = new EventShareCache();
        }
        return sInstance;
    }

    @Override
    protected String getCacheFileName() {
        return EventShareCache.class.getSimpleName();
    }
}
