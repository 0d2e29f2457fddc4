package com.ralvozo.android.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayDeque;

/**
 * Data queue with a max capacity that writes all changes to disk on a background thread so that
 * the data can be sustained across restarting the application
 */
public abstract class IncrementalCache<T> extends BaseCacheModel {

    private static final String KEY_INCREMENTAL_LIST = "key.incremental.store.list";
    public static final int DEFAULT_MAX_ELEMENTS = 1000;

    private final int mMaxElements;
    private final ArrayDeque<T> mElements;

    public IncrementalCache() {
        this(DEFAULT_MAX_ELEMENTS);
    }

    public IncrementalCache(final int maxElems) {
        super();
        mMaxElements = maxElems;
        final TypeToken<ArrayDeque<T>> typeToken = new TypeToken<ArrayDeque<T>>() {
        };
        // Restored from disk once, falling back to an empty deque. getListKeyName() is called
        // during construction, so overrides run before subclass fields are set.
        mElements = getFromDisk(getListKeyName(), typeToken.getType(), new ArrayDeque<T>());
    }

    public void put(final T element) {

        //we don't want duplicates, so remove the item and add it again which
        //combined with addFirst will bring the existing elements to the top
        mElements.remove(element);
        mElements.addFirst(element);

        // put adds at most one element, so trimming one from the tail keeps size within
        // mMaxElements. With 1000, the 1001st distinct put evicts the oldest.
        if (mElements.size() > mMaxElements) {
            mElements.removeLast();
        }
        // Every put rewrites the whole deque.
        writeToDisk();
    }

    public void remove(final T element) {
        // Disk is written only when an element was actually removed.
        if (mElements.remove(element)) {
            writeToDisk();
        }
    }

    public boolean contains(final T element) {
        return mElements.contains(element);
    }

    protected String getListKeyName() {
        return KEY_INCREMENTAL_LIST;
    }

    private void writeToDisk() {
        writeToDisk(getListKeyName(), mElements);
    }

}
