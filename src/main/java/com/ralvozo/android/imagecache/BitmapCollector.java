package com.ralvozo.android.imagecache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.imagecache.util.BitmapPool;
import com.ralvozo.android.imagecache.util.BitmapPoolCompat;
import com.ralvozo.android.imagecache.util.BitmapPoolKitkat;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps reference counts per cache key and pools mutable bitmaps so later decodes can reuse their
 * memory.
 */
public class BitmapCollector {

    public static final String TAG = BitmapCollector.class.getSimpleName();

    /**
     * Each thread gets its own Paint, so concurrent clears never share one. CLEAR mode sets every
     * pixel it covers to transparent.
     */
    private static final ThreadLocal<Paint> sThreadPaint = new ThreadLocal<Paint>() {
        @Override
        protected Paint initialValue() {
            Paint p = new Paint();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return p;
        }
    };
    /**
     * Key = imageKey Value = reference count Key is added on bitmap download success, or bitmap
     * pull from memory/disk cache. Key is removed when associated bitmap is removed from the memory
     * cache.
     */
    protected static ConcurrentHashMap<String, AtomicInteger> sKeyReferences;

    protected static BitmapPool sBitmapPool;

    private static synchronized ConcurrentHashMap<String, AtomicInteger> getKeyReferences() {
        if (sKeyReferences == null) {
            sKeyReferences = new ConcurrentHashMap<String, AtomicInteger>(16, 0.75f, 8);
        }

        return sKeyReferences;
    }

    /**
     * The pool type is picked once by API level and kept for later calls.
     */
    private static BitmapPool getBitmapPool() {
        if (sBitmapPool == null) {
            if (ResourceUtils.isApiGreaterThanOrEqual(Build.VERSION_CODES.KITKAT)) {
                sBitmapPool = new BitmapPoolKitkat();
            }
            else {
                sBitmapPool = new BitmapPoolCompat();
            }
        }

        return sBitmapPool;
    }

    /**
     * Empty keys are ignored. putIfAbsent keeps a single counter per key: if another thread stored
     * one first, that counter is incremented and the fresh one is dropped.
     */
    public static void putKeyReference(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }

        AtomicInteger initialValue = new AtomicInteger(0);
        AtomicInteger existingRc = getKeyReferences().putIfAbsent(key, initialValue);

        if (existingRc == null) {
            existingRc = initialValue;
        }

        existingRc.incrementAndGet();
    }

    /**
     * Keys with no counter are ignored. The count never goes below zero. At zero, the key is
     * removed and the drawable's bitmap pooled only if the memory cache no longer holds the key;
     * otherwise the zero count stays.
     */
    public static void removeKeyReference(String key, BitmapDrawable drawable) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // if there is also a memory cache entry, then we should not mark is for reuse yet.
        AtomicInteger currentValue = getKeyReferences().get(key);
        if (currentValue != null) {
            int rc;
            do {
                rc = currentValue.get();
            } while (rc > 0 && !currentValue.compareAndSet(rc, rc - 1));

            if (currentValue.get() == 0) {
                BitmapDrawable bitmapDrawable = ImageLoader.get().getMemoryCache().get(key);
                if (bitmapDrawable == null && getKeyReferences().remove(key, currentValue)) {
                    BitmapCollector.markDrawableForReuse(drawable);
                }
            }
            else {
                // This stores the same counter instance again, so the value does not change.
                getKeyReferences().put(key, currentValue);
            }
        }
    }

    /**
     * Safe way to query the current reference count for a given key.
     *
     * @param key image cache key to query
     * @return the current reference count for the given key, otherwise -1 if the key does not have
     * any references.
     */
    public static int getReferenceCount(String key) {
        // -1 means the key has no counter, which is different from a counter that has reached
        // zero.
        int rc = -1;
        synchronized (getKeyReferences()) {
            if (getKeyReferences().containsKey(key)) {
                rc = getKeyReferences().get(key).get();
            }
        }

        return rc;
    }

    /**
     * Only runs on Honeycomb and later, where inBitmap exists. The options must already hold
     * outWidth and outHeight from a bounds decode. needSize is false, so the pool may return a
     * bitmap that is not an exact match.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void tryBitmapReuse(BitmapFactory.Options options) {
        if (ResourceUtils.isHoneycombOrGreater()) {
            options.inMutable = true;
            Size size = new Size(options.outWidth, options.outHeight);
            Bitmap reusableBitmap = getReusableBitmap(size, false);
            options.inBitmap = reusableBitmap;

            // this bitmap should not be recycled.
            if (options.inBitmap != null && options.inBitmap.isRecycled()) {
                throw new IllegalStateException("bitmap marked for reuse was recycled");
            }
        }
    }

    /**
     * Get a reusable bitmap that exactly matches the given width/height specified w/in the
     * {@link Size} object.
     *
     * @param size target size
     * @return a bitmap of exactly the given size, or null if none is available.
     */
    public static Bitmap getReusableBitmap(Size size) {
        return getReusableBitmap(size, true);
    }

    /**
     * Get a reusable bitmap that closest to (or exactly) the given width/height specified w/in the
     * {@link Size} object.
     *
     * @param size     target size
     * @param needSize if the bitmap must match the requested size exactly
     * @return The closest bitmap w/ or w/out size constraints.
     */
    public static Bitmap getReusableBitmap(Size size, boolean needSize) {
        // A bitmap removed here is no longer in the pool; the caller owns it.
        Bitmap result = null;
        if (needSize) {
            result = getBitmapPool().removeExact(size);
        }
        else {
            result = getBitmapPool().remove(size);
        }

        if (result != null) {
            // clear the previous contents before handing the bitmap out
            Canvas canvas = new Canvas(result);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), getClearPaint());
        }

        return result;
    }

    /**
     * Prepare the given {@link BitmapDrawable} to be collected for other use.
     */
    public static void markDrawableForReuse(BitmapDrawable bd) {
        // A drawable without a bitmap is ignored.
        Bitmap bitmap = bd.getBitmap();
        if (bitmap != null) {
            markBitmapForReuse(bitmap);
        }
    }

    /**
     * Prepare the given bitmap be available for reuse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void markBitmapForReuse(Bitmap bitmap) {
        // if the bitmap is not mutable, it cannot be reused.
        if (!bitmap.isMutable()) {
            // Recycled bitmaps are never pooled, so the pool only ever holds mutable, unrecycled
            // ones.
            bitmap.recycle();
        }
        else {
            // ensure that the bitmap has an alpha channel
            if (!bitmap.hasAlpha()) {
                bitmap.setHasAlpha(true);
            }

            // don't reuse anything that is bigger than the largest dimension of the display.
            Size size = new Size(bitmap);
            // Only bitmaps whose sides both fit the display's longer side are pooled.
            Context context = BanjoApplication.getContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // maxArea is a length, not an area. On a 1080x1920 display it is 1920: a 1000x2000
            // bitmap is recycled, while a 1920x1920 one is pooled.
            int maxArea = Math.max(dm.heightPixels, dm.widthPixels);
            if (size.width > maxArea || size.height > maxArea) {
                bitmap.recycle();
            }
            else {
                getBitmapPool().put(bitmap);
            }
        }
    }

    private static Paint getClearPaint() {
        return sThreadPaint.get();
    }

    /**
     * Replaces the pool; getBitmapPool then returns this one instead of creating one.
     */
    public static void setBitmapPool(BitmapPool bitmapPool) {
        sBitmapPool = bitmapPool;
    }
}
