/*
 * Chooses how an image is decoded, which download queue it uses, and its key prefix.
 */
package com.ralvozo.android.network.imagecache;

public enum ImageType {

    DEFAULT, FULL, PROFILE, ICON, TRENDING, MAP;

    /**
     * TRENDING, DEFAULT, PROFILE and ICON always go in memory; FULL and MAP only when
     * memoryCacheEnabled is set.
     */
    public boolean shouldCacheInMemory() {

        boolean shouldCache;
        switch (this) {
            case TRENDING:
            case DEFAULT:
            case PROFILE:
            case ICON:
                shouldCache = true;
                break;
            default:
                shouldCache = ImageCache.memoryCacheEnabled;
                break;
        }

        return shouldCache;
    }
}
