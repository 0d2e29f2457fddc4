package com.ralvozo.android.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.util.BitmapLruCache;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.util.ImageUtils;

/**
 * Separate Thread that determines if an {@link ImageOperation} is cached on disk and will perform
 * the retrieval asynchronously.
 */
public class CacheHunter implements Runnable {

    /**
     * The tag is also the prefix of the worker thread's name.
     */
    private static final String TAG = CacheHunter.class.getSimpleName();

    private final ImageOperation mOperation;

    public CacheHunter(ImageOperation operation) {
        mOperation = operation;
    }

    /**
     * Checks run in order: the entry under the operation's key, then the full original under the
     * URL-derived key, then a download. Only a miss dispatches work; preloads return on either hit
     * without decoding.
     */
    @Override
    public void run() {
        // The thread name carries the URL, so logs and thread dumps show which image is being
        // read.
        Thread.currentThread().setName(TAG + "-" + mOperation.url());
        long s = System.currentTimeMillis();
        ImageLoader loader = ImageLoader.get();
        DiskLruImageCache imageCache = mOperation.diskCache();
        BitmapLruCache memoryCache = loader.getMemoryCache();
        ImageLoaderDispatcher dispatcher = loader.getDispatcher();

        if (imageCache.containsKey(mOperation.key())) {
            onCacheHit(imageCache, memoryCache, dispatcher);
            mOperation.log(TAG + " cache hit took " + (System.currentTimeMillis() - s) + "ms");
        }
        else {
            // see if we have the full image cached
            final String key = CacheUtils.createCacheKey(mOperation.url());
            if (imageCache.containsKey(key)) {
                onFullImageCacheHit(imageCache, dispatcher, key);
                mOperation.log(TAG + " full image cache hit took " + (System.currentTimeMillis() - s) + "ms");
            }
            else {
                onCacheMiss(dispatcher);
                mOperation.log(TAG + " cache miss took " + (System.currentTimeMillis() - s) + "ms");
            }
        }
    }

    private void onCacheMiss(ImageLoaderDispatcher dispatcher) {
        LoggerUtils.i(TAG, "cache miss: " + mOperation.url());
        // if the full image is not cached on disk, download it
        dispatcher.dispatchOperationDownload(mOperation);
    }

    /**
     * Decodes the full original scaled toward the operation's target size, then transforms it,
     * dispatches it and caches the result with the type's compress format.
     */
    private void onFullImageCacheHit(DiskLruImageCache imageCache,
                                     ImageLoaderDispatcher dispatcher,
                                     String key) {
        if (mOperation.isPreload()) {
            // if we are preloading we do not want to waste the time decoding the bitmap and
            // caching in memory
            return;
        }
        // get the bitmap with scaling
        Bitmap bitmap = imageCache.getBitmap(key, mOperation.getTargetWidth(),
                                             mOperation.getTargetHeight());
        // perform pre-memory caching transformations
        Bitmap transformedBitmap = mOperation.performTransformations(bitmap);
        BitmapDrawable bd = ImageUtils.getBitmapDrawable(transformedBitmap);
        dispatcher.dispatchOperationSuccess(mOperation, bd);
        // cache the transformed bitmap
        ImageLoader.get().cacheBitmap(mOperation, transformedBitmap,
                                      mOperation.type().getCompressFormat());
        // if we performed transformations and received a new bitmap instance, then mark the
        // pre-transformed bitmap for reuse.
        if (bitmap != transformedBitmap) {
            BitmapCollector.markBitmapForReuse(bitmap);
        }
    }

    /**
     * The entry under the operation's key is used as it is: no transformations are applied and no
     * target size is passed. The memory cache is skipped when the operation asks for it.
     */
    private void onCacheHit(DiskLruImageCache imageCache,
                            BitmapLruCache memoryCache,
                            ImageLoaderDispatcher dispatcher) {
        if (mOperation.isPreload()) {
            // if we are preloading we do not want to waste the time decoding the bitmap and
            // caching in memory
            return;
        }
        Bitmap bitmap = imageCache.getBitmap(mOperation.key());
        BitmapDrawable bd = ImageUtils.getBitmapDrawable(bitmap);
        dispatcher.dispatchOperationSuccess(mOperation, bd);
        if (!mOperation.shouldSkipMemoryCache()) {
            memoryCache.put(mOperation.key(), bd);
        }
    }

    /**
     * @return the operation represented by this {@link CacheHunter}
     */
    @Deprecated
    public ImageOperation getOperation() {
        return mOperation;
    }
}
