/*
 * Load choice an ImageOperation carries; its no-arg constructor sets DEFAULT.
 */
package com.ralvozo.android.network.imagecache;

public enum LoadPolicy {
    DEFAULT,
    CACHED_ONLY
}
