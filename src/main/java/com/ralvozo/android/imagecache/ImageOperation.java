/*
 * Describes one image load request. Chained setters configure it (placeholder, error drawable,
 * scale or resize, extra transformations, disk cache choice), and then into() or fetch() computes
 * a cache key and passes the operation to ImageLoader. When bound to an ImageView, the operation
 * stores itself as the view's tag and waits for a pre-draw callback if the view is not yet
 * measured. Binding it also cancels the view's previous operation: its disk work, and its network
 * fetch when no other operation shares that URL. The loader later calls onSuccess or onError,
 * which forward to the listener and set the success or failed flags that view reuse reads.
 */
package com.ralvozo.android.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.transformation.ResizeTransformation;
import com.ralvozo.android.imagecache.transformation.ScaleTransformation;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class ImageOperation implements ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = ImageOperation.class.getSimpleName();
    private static final String EXTENSION_GIF = ".gif";

    /**
     * Static, so the transformation chains of every operation run one at a time across all
     * threads.
     */
    private static final Object TRANSFORM_LOCK = new Object();

    private int mPlaceholderResId;
    private int mErrorResId;
    /**
     * Only one of three conditions checked by shouldSkipMemoryCache; preload and asset operations
     * skip the memory cache even when this is false.
     */
    private boolean mSkipMemoryCache;
    /**
     * Explicit target sizes are only a fallback: getTargetWidth and getTargetHeight prefer the
     * attached view's measured size.
     */
    private int mTargetWidth;
    private int mTargetHeight;
    /**
     * Remaining retry count; onTimeout decrements it before each retry dispatch.
     */
    private int mRetries;
    private boolean mPreload;
    /**
     * Set only after the listener callback has run; handleImageViewReuse reads these flags to
     * decide whether to cancel work or release the bitmap.
     */
    private boolean mSuccess;
    private boolean mFailed;
    private boolean mIsAsset;
    /**
     * Future of the disk cache task, cleared by cancelDisk only when its cancellation succeeds.
     */
    private Future<?> mDiskFuture;

    private String mUrl;
    private ImageLoader.ImageType mType;
    private ImageView.ScaleType mScaleType;
    private List<Transformation> mTransformations;
    private ImageListener mListener;
    /**
     * Held weakly so a pending operation does not keep a discarded view alive.
     */
    private WeakReference<ImageView> mImageViewRef;
    private String mLabel;
    /**
     * Null until into(ImageListener) computes it, so key() returns null before dispatch.
     */
    private String mKey;

    private DiskLruImageCache mDiskCache;

    /**
     * The type can later be replaced by asset(), which forces ASSET.
     */
    public ImageOperation(String url, ImageLoader.ImageType type) {
        this.mUrl = url;
        this.mType = type;

        mTransformations = new ArrayList<Transformation>();
    }

    public String url() {
        return mUrl;
    }

    public String key() {
        return mKey;
    }

    public ImageLoader.ImageType type() {
        return mType;
    }

    public String label() {
        return mLabel;
    }

    public ImageOperation setLabel(String label) {
        mLabel = label;
        return this;
    }

    public ImageOperation scaleType(ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
        return this;
    }

    /**
     * Falls back to CENTER_CROP when no scale type was set; ImageViewImageListener applies this
     * value on success.
     */
    public ImageView.ScaleType getScaleType() {
        return mScaleType == null ? ImageView.ScaleType.CENTER_CROP : mScaleType;
    }

    /**
     * Records only the width as a target, and the height keeps its previous value; for example
     * scale(200) sets mTargetWidth to 200 and appends ScaleTransformation(200).
     */
    public ImageOperation scale(int minDimension) {
        if (minDimension <= 0) {
            throw new IllegalArgumentException("minDimension must be > 0");
        }

        mTargetWidth = minDimension;
        return transform(new ScaleTransformation(minDimension));
    }

    /**
     * The dimension resource is converted to whole pixels and then validated by scale(), so a
     * zero-sized dimension throws.
     */
    public ImageOperation scaleDimen(int minDimenId) {
        int min = BanjoApplication.getContext().getResources().getDimensionPixelSize(minDimenId);
        return scale(min);
    }

    public ImageOperation resize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be > 0");
        }

        mTargetWidth = width;
        mTargetHeight = height;
        return transform(new ResizeTransformation(width, height));
    }

    public ImageOperation resizeDimen(int widthId, int heightId) {
        Resources resources = BanjoApplication.getContext().getResources();
        int width = resources.getDimensionPixelSize(widthId);
        int height = resources.getDimensionPixelSize(heightId);
        return resize(width, height);
    }

    /**
     * An attached view's measured width wins even when it is still 0; mTargetWidth is used only
     * when no view was attached or it has been collected.
     */
    public int getTargetWidth() {
        ImageView imageView = getImageView();
        return imageView != null ? imageView.getMeasuredWidth() : mTargetWidth;
    }

    public int getTargetHeight() {
        ImageView imageView = getImageView();
        return imageView != null ? imageView.getMeasuredHeight() : mTargetHeight;
    }

    /**
     * Throws once into() has stored a non-null listener; fetch() passes a null listener and so
     * does not block later transformations.
     */
    public ImageOperation transform(Transformation transformation) {
        if (this.mListener != null) {
            throw new UnsupportedOperationException(
                "Can't transform after operation has started loading.");
        }

        this.mTransformations.add(transformation);

        return this;
    }

    public List<Transformation> transformations() {
        return mTransformations;
    }

    public boolean hasTransformations() {
        return !mTransformations.isEmpty();
    }

    /**
     * Feeds each transformation's output into the next one. For example, source A becomes B after
     * the first step and C after the second: B is marked for reuse, A is left alone, and C is
     * returned. If a step returns its input unchanged, nothing is marked for that step.
     */
    public Bitmap performTransformations(Bitmap source) {

        long start = System.currentTimeMillis();
        Bitmap resultBitmap = source;

        synchronized (TRANSFORM_LOCK) {
            for (Transformation t : transformations()) {
                Bitmap tempTrans = t.transform(resultBitmap);

                // mark the intermediate bitmap for reuse, never the original source
                if (resultBitmap != tempTrans && resultBitmap != source) {
                    BitmapCollector.markBitmapForReuse(resultBitmap);
                }
                resultBitmap = tempTrans;
            }
        }

        log("transformations took " + (System.currentTimeMillis() - start) + "ms");

        return resultBitmap;
    }

    public ImageOperation placeholder(int placeholderResId) {
        this.mPlaceholderResId = placeholderResId;
        return this;
    }

    public int placeholderResId() {
        return mPlaceholderResId;
    }

    public ImageOperation error(int errorResId) {
        this.mErrorResId = errorResId;
        return this;
    }

    public int errorResId() {
        return mErrorResId;
    }

    public ImageOperation skipMemoryCache(boolean skipCache) {
        this.mSkipMemoryCache = skipCache;
        return this;
    }

    /**
     * Preload (fetch) and asset operations always bypass the memory cache, whatever
     * skipMemoryCache was given.
     */
    public boolean shouldSkipMemoryCache() {
        return mSkipMemoryCache || mPreload || mIsAsset;
    }

    /**
     * Uses the "default" disk cache unless utility() selected the "utility" one.
     */
    public DiskLruImageCache diskCache() {
        return mDiskCache == null ? DiskLruImageCache.at("default") : mDiskCache;
    }

    public ImageOperation utility() {
        mDiskCache = DiskLruImageCache.at("utility");
        return this;
    }

    public ImageOperation retry(int retries) {
        mRetries = retries;
        return this;
    }

    public ImageOperation asset() {
        mIsAsset = true;
        mType = ImageLoader.ImageType.ASSET;
        return this;
    }

    public boolean isAsset() {
        return mIsAsset;
    }

    public int retries() {
        return mRetries;
    }

    /**
     * Decrements first and then asks the dispatcher to retry, so the logged count is the number
     * left after this retry.
     */
    public void onTimeout() {
        mRetries--;
        ImageLoader.get().getDispatcher().dispatchOperationRetry(this);

        log("retrying: " + mRetries + " retries remaining");
    }

    // Methods that support image recycling
    public ImageOperation into(ImageView imageView) {
        // Records the view before the reuse check so that getTargetWidth and getTargetHeight read
        // this view from here on.
        mImageViewRef = new WeakReference<ImageView>(imageView);

        if (imageView.getTag() instanceof ImageOperation) {
            // the imageview had a previous operation; if it is a different one,
            // cancel it and release or recycle its drawable
            if (this != imageView.getTag()) {
                handleImageViewReuse(imageView);
            }
        }

        // Clears the old image and claims the view through its tag; belongsTo later compares
        // against this tag to reject late results.
        imageView.setImageDrawable(null);
        imageView.setTag(this);

        // Both dimensions at 0 means the view has not been laid out yet. onPreDraw will call
        // into(ImageView) again on whichever operation holds the tag at that time.
        if (imageView.getMeasuredWidth() == 0 && imageView.getMeasuredHeight() == 0) {
            // wait until the view is measured
            ViewTreeObserver vto = imageView.getViewTreeObserver();
            vto.addOnPreDrawListener(this);
        } else {
            // Adds a ScaleTransformation sized from the view only when the caller has not already
            // added a ScaleTransformation.
            if (!hasScaleTransformation()) {
                mTransformations.add(new ScaleTransformation(imageView));
            }

            if (placeholderResId() != 0) {
                imageView.setImageResource(placeholderResId());
            }

            // now actually dispatch it
            into(new ImageViewImageListener(imageView));

            // Must follow the dispatch, because key() is only computed inside into(ImageListener);
            // called earlier, it would pass null.
            BitmapCollector.putKeyReference(key());
        }

        return this;
    }

    /**
     * Runs only when the view's tag is a different operation. Removing that operation's pre-draw
     * listener stops it from dispatching itself later into a view it no longer owns.
     */
    private void handleImageViewReuse(ImageView imageView) {
        ImageOperation oldOp = (ImageOperation) imageView.getTag();
        imageView.getViewTreeObserver().removeOnPreDrawListener(oldOp);

        String oldUrl = oldOp.url();
        // not cancelling if we know it's finished already
        if (StringUtils.isNotEmpty(oldUrl) && !oldOp.isSuccess() && !oldOp.isFailed()) {
            oldOp.cancelDisk();

            // cancels the active item
            ImageLoader loader = ImageLoader.get();
            // Active and pending fetches are both keyed by URL and handled identically; either map
            // may hold the old URL.
            ConcurrentHashMap<String, Future> activeFetchMap = loader.getActiveFetchFutures();

            if (activeFetchMap.containsKey(oldUrl)) {
                ConcurrentHashMap<String, Set<ImageOperation>> activeOpsMap =
                    loader.getActiveOperations();

                Future activeFuture = activeFetchMap.get(oldUrl);
                Set<ImageOperation> activeOperations = activeOpsMap.get(oldUrl);
                // Map entries for the URL are removed only when the shared fetch future was
                // actually cancelled; otherwise other waiters keep their entries.
                boolean fetchWasTeminated = cancel(oldOp, activeFuture, activeOperations);
                if (fetchWasTeminated) {
                    activeFetchMap.remove(oldUrl);
                    activeOpsMap.remove(oldUrl);
                }
            }

            // cancels the pending items
            ConcurrentHashMap<String, Future> pendingFetchMap = loader.getPendingFetchFutures();

            if (pendingFetchMap.containsKey(oldUrl)) {
                ConcurrentHashMap<String, Set<ImageOperation>> pendingOpsMap =
                    loader.getPendingOperations();

                Future pendingFuture = pendingFetchMap.get(oldUrl);
                Set<ImageOperation> pendingOperations = pendingOpsMap.get(oldUrl);
                boolean fetchWasTeminated = cancel(oldOp, pendingFuture, pendingOperations);
                if (fetchWasTeminated) {
                    pendingFetchMap.remove(oldUrl);
                    pendingOpsMap.remove(oldUrl);
                }
            }
        }

        // check for a bitmap to be attached to the imageview
        // and find out whether we should recycle it
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();

            if (oldOp.isSuccess()) {
                // the old operation's keyed bitmap reference needs to be removed
                BitmapCollector.removeKeyReference(oldOp.key(), d);

            } else if (oldOp.isFailed()) {
                // a failed image's drawable can be marked for reuse
                BitmapCollector.markDrawableForReuse(d);
            }
        }
    }

    /**
     * Cancels only when this operation is the sole waiter on the URL. For example, with two
     * operations waiting the set size is 2, so nothing is cancelled and the other load continues.
     * Returns false when the future or set is null, or when Future.cancel fails because the task
     * already finished.
     */
    private boolean cancel(ImageOperation op, Future f4Url, Set<ImageOperation> opsForUrl) {
        boolean cancelledTerminated = false;

        // only cancel the fetch when this operation is the only one waiting on it
        if (f4Url != null && opsForUrl != null) {
            if (opsForUrl.size() == 1 && opsForUrl.contains(op)) {
                if (f4Url.cancel(true)) {
                    cancelledTerminated = true;
                }
            }
        }

        return cancelledTerminated;

    }

    public ImageView getImageView() {
        return mImageViewRef != null ? mImageViewRef.get() : null;
    }

    /**
     * Sets the key and listener and dispatches the load only when a URL or a label is present;
     * otherwise it returns this and leaves the state unchanged. The key is computed before load()
     * so the loader can use it.
     */
    public ImageOperation into(ImageListener imageListener) {

        if (StringUtils.isEmpty(mUrl) && StringUtils.isEmpty(mLabel)) {
        }

        if (StringUtils.isNotEmpty(mUrl) || StringUtils.isNotEmpty(mLabel)) {
            mKey = CacheUtils.createCacheKey(this);
            mListener = imageListener;
            ImageLoader.get().load(this);
        }

        return this;
    }

    /**
     * Marks the operation as a preload, so the memory cache is skipped, and dispatches with no
     * listener, so success and error only set the flags.
     */
    public ImageOperation fetch() {
        if (hasListener()) {
        }

        mPreload = true;
        return into((ImageListener) null);
    }

    @SuppressWarnings("WeakerAccess")
    private class BitmapContainer {

        private BitmapDrawable mDrawable;

        public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
            mDrawable = bitmapDrawable;
        }

        public BitmapDrawable getDrawable() {
            return mDrawable;
        }
    }

    /**
     * Blocks the calling thread until onSuccess or onError runs. When into() would dispatch nothing
     * (no URL and no label), null is returned without waiting.
     */
    public BitmapDrawable fetchSynchronous() {
        if (StringUtils.isEmpty(mUrl) && StringUtils.isEmpty(mLabel)) {
            return null;
        }
        // Starts with zero permits, so acquire blocks until one of the callbacks releases. The
        // release and acquire pair also makes the drawable stored on the callback thread visible
        // to this thread.
        final Semaphore semaphore = new Semaphore(0);
        final BitmapContainer container = new BitmapContainer();

        ImageListener listener = new ImageListener() {
            @Override
            public void onSuccess(ImageOperation operation, BitmapDrawable bitmapDrawable) {
                container.setBitmapDrawable(bitmapDrawable);
                semaphore.release();
            }

            @Override
            public void onError(ImageOperation operation, Drawable errorDrawable) {
                // Error drawables that are not BitmapDrawable leave the container empty, so the
                // caller gets null.
                if (errorDrawable instanceof BitmapDrawable) {
                    container.setBitmapDrawable((BitmapDrawable) errorDrawable);
                }

                semaphore.release();
            }
        };

        into(listener);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LoggerUtils.e(TAG, "", e);
            Thread.currentThread().interrupt();
        }

        return container.getDrawable();
    }

    private boolean hasScaleTransformation() {
        // if it already has a scale op/the caller intends to scale it then don't do it explicitly
        if (CollectionUtils.isNotEmpty(mTransformations)) {
            for (Transformation op : mTransformations) {
                if (op instanceof ScaleTransformation) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPreload() {
        return mPreload;
    }

    /**
     * Uses equals rather than identity, which compares listener, error id, placeholder id and key.
     */
    public boolean belongsTo(ImageView imageView) {
        return this.equals(imageView.getTag());
    }

    public ImageListener listener() {
        return mListener;
    }

    public boolean hasListener() {
        return listener() != null;
    }

    /**
     * The listener runs before mSuccess is set, so isSuccess() still returns false inside the
     * callback.
     */
    public void onSuccess(BitmapDrawable drawable) {
        log("operation success");

        if (hasListener()) {
            listener().onSuccess(this, drawable);
        }

        mSuccess = true;
    }

    public void onError(Drawable drawable) {
        log("operation failed");

        if (hasListener()) {
            listener().onError(this, drawable);
        }

        mFailed = true;
    }

    /**
     * True only when there is no URL but a non-empty label; LabelFetcher renders these instead of
     * fetching.
     */
    public boolean isLabelOperation() {
        return StringUtils.isEmpty(mUrl) && !StringUtils.isEmpty(mLabel);
    }

    public String getIdentifier() {
        return isLabelOperation() ? label() : url();
    }

    public void setDiskFuture(Future<?> diskFuture) {
        mDiskFuture = diskFuture;
    }

    /**
     * Returns false when no disk future is set or it could not be cancelled, for example because
     * it already finished; the future is kept in that case.
     */
    public boolean cancelDisk() {
        boolean didCancel = false;

        if (mDiskFuture != null && mDiskFuture.cancel(true)) {
            didCancel = true;
            mDiskFuture = null;
        }

        return didCancel;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isFailed() {
        return mFailed;
    }

    /**
     * Decides by URL suffix only, ignoring case.
     */
    public boolean isGif() {
        return StringUtils.endsWithIgnoreCase(mUrl, EXTENSION_GIF);
    }

    /**
     * Compares listener, error id, placeholder id and key; URL, type and transformations take part
     * only through the key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageOperation that = (ImageOperation) o;

        if (mListener != null ? !mListener.equals(that.mListener) : that.mListener != null) {
            return false;
        }
        if (mErrorResId != that.mErrorResId) {
            return false;
        }
        if (mPlaceholderResId != that.mPlaceholderResId) {
            return false;
        }
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the identifier, type, transformation list and current target sizes with the
        // usual 31 multiplier. Because the target sizes read the view's measured size, the value
        // can differ before and after layout.
        int result = isLabelOperation() ? mLabel.hashCode() : mUrl.hashCode();
        result = 31 * result + mType.hashCode();
        result = 31 * result + mTransformations.hashCode();
        result = 31 * result + (getTargetWidth());
        result = 31 * result + (getTargetHeight());
        // placeholder and error resource ids are not part of the hash
        return result;
    }

    @Override
    public boolean onPreDraw() {

        if (getImageView() != null) {
            ViewTreeObserver observer = getImageView().getViewTreeObserver();
            observer.removeOnPreDrawListener(this);

            ImageOperation op = (ImageOperation) getImageView().getTag();

            if (op != null) {
                op.into(getImageView());
            }
        }

        return true;
    }

    public void log(String message) {
        // Prefixes every message with the label or URL so interleaved logs from concurrent
        // operations can be told apart.
        LoggerUtils.i(TAG, getIdentifier() + "\n" + message);
    }

    @Override
    public String toString() {
        // Reports live target sizes, so the printed values depend on whether the view is attached
        // and measured.
        return "ImageOperation{" +
            "mUrl='" + mUrl + '\'' +
            ", mType=" + mType +
            ", mTransformations=" + mTransformations +
            ", mTargetWidth=" + getTargetWidth() +
            ", mTargetHeight=" + getTargetHeight() +
            ", mLabel='" + mLabel + '\'' +
            '}';
    }

}
