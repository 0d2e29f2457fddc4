package com.ralvozo.android.imagecache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.imagecache.util.HttpFetcher;
import com.ralvozo.android.util.BitmapOptionsUtils;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.StringUtils;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for fetching images remotely or on disk. All images are a bitmap, whether they come
 * from a remote server or a local file.
 *
 */
public abstract class Fetcher implements Runnable {

    public static final String PREFIX_HTTP = "http";
    public static final String PREFIX_HTTPS = "https";
    private static final String MIME_TYPE_PNG = "image/png";
    private static final String MIME_TYPE_GIF = "image/gif";
    // A safer way for use in error handling for the ImageOperation
    protected final String TAG = getClass().getSimpleName();
    protected final ImageLoader mLoader;
    // only a single ImageOperation will do the downloading and transformations of the bitmaps.
    // the rest of the operations will simply submit a broadcast to the main thread that the
    // bitmap was ready for use
    protected final ImageOperation mOperation;
    private final String mImagePath;
    /**
     * Stays null when run() finds the path among the preload operations, or when no pending
     * operations were stored for it.
     */
    private Set<ImageOperation> mOperations;
    private AtomicBoolean mStarted = new AtomicBoolean();
    /**
     * Set when a listener received the decoded bitmap itself; onSuccess then must not pool it.
     */
    private boolean mUsingOriginal;

    protected Fetcher(ImageLoader loader, ImageOperation operation) {
        mLoader = loader;
        mOperation = operation;
        mImagePath = operation.url();
    }

    /**
     * Factory method that generates and returns a new {@link Fetcher}.
     *
     * @param loader    image loading manager
     * @param operation image operation data
     * @return new Fetcher
     */
    public static Fetcher fetch(ImageLoader loader, ImageOperation operation) {
        final String imagePath = operation.url();
        final String prefix = imagePath.toLowerCase();
        Fetcher fetcher;
        // check the prefix w/ http/https
        if (StringUtils.startsWithAny(prefix, PREFIX_HTTP, PREFIX_HTTPS)) {
            // fetch the image over the network
            fetcher = new HttpFetcher(loader, operation);
        }
        else if (operation.isAsset()) {
            fetcher = new AssetFetcher(loader, operation);
        }
        else {
            fetcher = new FileFetcher(loader, operation);
        }

        return fetcher;
    }

    /**
     * The future and operations move from pending to active before the fetch starts. Cleanup of
     * the preload, future and active entries happens after both success and failure, but not on
     * the retry return.
     */
    @Override
    public void run() {
        Thread.currentThread().setName(TAG + '-' + mImagePath);
        long s = System.currentTimeMillis();
        Future<?> future = mLoader.getPendingFetchFutures().remove(mImagePath);
        // move the pending future, if any, to the active futures
        if (future != null) {
            mLoader.getActiveFetchFutures().put(mImagePath, future);
        }

        mStarted.set(true);

        // don't remove and re-add all operations if we are just preloading the image
        if (!mLoader.getPreloadOperations().containsKey(mImagePath)) {
            // copy and then remove immediately as we do the downloading of the bitmap. if we get
            // another request for this same image, it is much better to just add the new operations
            // to the same operations list to be processed later.
            mOperations = mLoader.getPendingOperations().remove(mImagePath);
            mLoader.getActiveOperations().put(mImagePath, mOperations);
        }

        BitmapFactory.Options options = BitmapOptionsUtils.createOptions();
        Bitmap bitmap = null;
        try {
            bitmap = retrieveBitmap(mImagePath, options);
        }
        catch (SocketTimeoutException ste) {
            // With retries left, the run ends without failure callbacks or cleanup, and onTimeout
            // handles the retry. Once retries reach zero, the bitmap stays null and onFailure
            // runs.
            if (mOperation.retries() > 0) {
                mOperation.onTimeout();
                // return out if we need to retry
                return;
            }
            // intentional fall through
        }
        catch (IOException ioe) {
            LoggerUtils.e(TAG, "", ioe);
        }
        catch (OutOfMemoryError oome) {
            LoggerUtils.e(TAG, "", oome);
        }

        if (bitmap == null) {
            onFailure();
        }
        else {
            onSuccess(bitmap, options);
        }

        mLoader.getPreloadOperations().remove(mImagePath);
        mLoader.getActiveFetchFutures().remove(mImagePath);
        mLoader.getActiveOperations().remove(mImagePath);
        mOperation.log(TAG + " took " + (System.currentTimeMillis() - s) + "ms");
    }

    /**
     * Every operation is transformed and cached, and the full image saved, before the bitmap is
     * pooled, so a pooled bitmap is no longer read by this run.
     */
    private void onSuccess(Bitmap bitmap, BitmapFactory.Options options) {
        // allow for subclasses to manipulate the incoming bitmap
        Bitmap resultBitmap = transformResultBitmap(bitmap);
        Bitmap.CompressFormat format = getCompressFormat(options.outMimeType);
        // perform transformations on all pending image operations and disseminate resulting
        // bitmap is necessary.
        if (mOperations != null) {
            // get the size of all operations to determine if we need to use a copied bitmap
            // to perform transformations or if the original can be used.
            int size = mOperations.size();
            for (ImageOperation operation : mOperations) {
                doTransformations(operation, resultBitmap, size > 1);
            }
        }
        // only save the full image if we aren't using an asset
        DiskLruImageCache cache = mOperation.diskCache();
        String fullImageKey = CacheUtils.createCacheKey(mImagePath);
        // The full image is written only once per URL-derived key; an existing entry is not
        // rewritten.
        if (!mOperation.isAsset() && !cache.containsKey(fullImageKey)) {
            mLoader.cacheBitmap(cache, fullImageKey, resultBitmap, format);
        }
        // if the original bitmap was handed to a listener, it cannot be marked for reuse here.
        if (!mUsingOriginal) {
            BitmapCollector.markBitmapForReuse(resultBitmap);
        }
    }

    /**
     * Only operations taken over by this run are notified, so preload runs get no callback. An
     * errorResId of 0 means no error image, and the callback then gets a null drawable.
     */
    private void onFailure() {
        if (mOperations != null) {
            LoggerUtils.e(TAG, "null byte array: " + mImagePath);
            for (ImageOperation operation : mOperations) {
                // try to decode the resource if that was specified
                Drawable drawable = null;
                if (operation.errorResId() != 0) {
                    // decode the bounds of the resource
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds pass may also place a pooled bitmap in the options as the decode
                    // target.
                    BitmapOptionsUtils.decodeBoundsAndTryReuse(operation.errorResId(), options);
                    synchronized (mOperation.type().getDecodeLock()) {
                        Context context = BanjoApplication.getContext();
                        Resources resources = context.getResources();
                        // decode the resource and if successful, convert it to a bitmap drawable.
                        Bitmap bitmap = BitmapFactory.decodeResource(resources,
                                                                     operation.errorResId(),
                                                                     options);

                        // avoid NPE
                        if (bitmap != null) {
                            drawable = ImageUtils.getBitmapDrawable(bitmap);
                        }
                    }
                }

                // call the error callback for the given image.
                mLoader.getCallbackHandler().dispatchOperationFailure(operation, drawable);
            }
        }
    }

    /**
     * Retrieve a {@link android.graphics.Bitmap} using the given image path. This method should be
     * called on a background thread if this is a networked operation.
     *
     * @param imagePath url or path on file system
     * @param options   {@link android.graphics.BitmapFactory.Options} used for decoding streams or
     *                  creating the bitmap
     * @return resulting bitmap or null if an error occurred
     * @throws IOException if anything errors related to networking or file IO occurs
     */
    protected abstract Bitmap retrieveBitmap(String imagePath, BitmapFactory.Options options)
            throws IOException;

    /**
     * Hook for subclasses. onSuccess works only with the returned bitmap, which is what gets
     * cached, dispatched and pooled.
     */
    protected Bitmap transformResultBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * PNG and GIF map to PNG and everything else maps to JPEG, including a null MIME type, because
     * the constant is on the left of equalsIgnoreCase. "image/webp", for example, gives JPEG.
     */
    private Bitmap.CompressFormat getCompressFormat(String mime) {
        // based on the mime type, determine the compression format
        return MIME_TYPE_PNG.equalsIgnoreCase(mime) || MIME_TYPE_GIF.equalsIgnoreCase(mime)
               ? Bitmap.CompressFormat.PNG
               : Bitmap.CompressFormat.JPEG;
    }

    /**
     * Operations without a listener still get their bitmap cached. With a listener and no new
     * instance from transformations, the bitmap is copied when other operations share it;
     * otherwise the original itself is handed out and mUsingOriginal keeps it out of the pool.
     */
    @DebugLog
    private void doTransformations(ImageOperation operation, Bitmap bitmap, boolean isCopyNecessary) {
        Bitmap b = bitmap;
        // only some operations might have specific transformations necessary
        if (operation.hasTransformations()) {
            b = operation.performTransformations(b);
        }
        // if this operation has a listener, render it on the main thread
        if (operation.hasListener()) {
            if (b == bitmap) {
                // copy the bitmap so that the original can still be marked for reuse
                if (isCopyNecessary) {
                    b = ImageUtils.copy(bitmap);
                }
                else {
                    // if we aren't performing any transformations and we do not need to copy the
                    // bitmap, then mark this fetcher as using the original bitmap.
                    mUsingOriginal = true;
                }
            }

            BitmapDrawable bd = ImageUtils.getBitmapDrawable(b);
            mLoader.getDispatcher().dispatchOperationSuccess(operation, bd);
        }
        // cache the resulting bitmap for later
        mLoader.cacheBitmap(operation, b, operation.type().getCompressFormat());
    }

    /**
     * Note: equals and hash code are implemented here based on the image path.  You cannot modify
     * (or add) any of the equality defining fields.
     *
     * @param o other object
     * @return if the other object is the same
     */
    @Override
    public boolean equals(Object o) {
        // Fetchers are equal only if they are the same class with the same image path, so a hashed
        // collection holds at most one fetcher per path and type.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Fetcher fetcher = (Fetcher) o;

        if (mImagePath != null ? !mImagePath.equals(fetcher.mImagePath)
                               : fetcher.mImagePath != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mImagePath != null ? mImagePath.hashCode() : 0;
    }

    /**
     * @return the image path the {@link Fetcher} is using
     */
    public String getImagePath() {
        return mImagePath;
    }

    /**
     * Returns the largest target size under Size.compareTo, or 0x0 when there are no operations.
     */
    protected Size getLargestOperationSize() {
        Size max = new Size(0, 0);
        // determine if we have operations
        if (hasDownloadOperations()) {
            Size current;
            // go through each operation to calculate the max request size
            for (ImageOperation o : mOperations) {
                // create a size object of the current operation
                current = new Size(o.getTargetWidth(), o.getTargetHeight());
                // if the current operation is bigger than what we already have, replace it.
                if (current.compareTo(max) > 0) {
                    max = current;
                }
            }
        }

        return max;
    }

    /**
     * Check if there are any operations stored in memory for new downloads.
     *
     * @return true if this fetcher has active operations, false otherwise
     */
    protected boolean hasDownloadOperations() {
        // Also true for an empty set; false for preload runs and when no operations were pending.
        return mOperations != null;
    }

    public boolean isStarted() {
        return mStarted.get();
    }
}
