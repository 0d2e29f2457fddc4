/*
 * Receives cache lookup results: misses on the worker thread, found bitmaps on the main thread.
 */
package com.ralvozo.android.network.imagecache;

import android.graphics.Bitmap;

/**
 * For internal use.
 */
public interface ImageFetcherListener {
    public void onCachedImageNotFound(ImageOperation operation);

    public void onImageFetched(ImageOperation operation, Bitmap bitmap);
}
