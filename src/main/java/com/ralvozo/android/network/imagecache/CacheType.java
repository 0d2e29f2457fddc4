package com.ralvozo.android.network.imagecache;

/**
 * Defines the different caches that the image caching service
 * can use.
 *
 */
public enum CacheType {
    /**
     * DEFAULT maps to images/default under the cache path.
     */
    DEFAULT,
    /**
     * Any value other than DEFAULT maps to images/permanent.
     */
    PERMANENT
}
