package com.ralvozo.android.network.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvozo.android.BanjoApplication;
import com.squareup.picasso.LruCache;

/**
 * Memory only bitmap cache.
 *
 */
public class BitmapLruCache extends LruCache {

    /**
     * Created on the first call to get() with the application context.
     */
    private static BitmapLruCache memoryCache;

    public BitmapLruCache(Context context) {
        super(context);
    }

    /**
     * Gets the bitmap stored in memory for the key
     *
     * @param key Key of Bitmap
     * @return Bitmap if found, null otherwise
     */
    public Bitmap getCache(String key) {
        // Null when the key was never set or has been evicted.
        return get(key);
    }

    /**
     * @return Shared memory cache instance
     */
    public static BitmapLruCache get() {
        if (memoryCache == null) {
            memoryCache = new BitmapLruCache(BanjoApplication.getContext());
        }

        return memoryCache;
    }

    /**
     * Puts a new bitmap in the memory cache
     *
     * @param key    Key for bitmap
     * @param bitmap Bitmap to put
     */
    public void putCache(String key, Bitmap bitmap) {
        set(key, bitmap);
    }
}
