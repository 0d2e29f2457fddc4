/*
 * Keeps decoded bitmaps grouped by Size for reuse, bounded by a byte budget. put files each bitmap
 * under the Size built from it and adds its byte count to mSize, and remove takes one bitmap for a
 * key and subtracts its bytes. When mSize passes the limit after a put, trimToSize recycles
 * bitmaps until the total fits. Subclasses supply the map through getPool, and its iteration order
 * decides which Sizes lose bitmaps first. Map changes happen inside blocks synchronized on the
 * pool.
 */
package com.ralvozo.android.imagecache.util;

import android.graphics.Bitmap;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BitmapPool {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Byte budget compared against mSize; the constructor rejects zero or negative values.
     */
    protected final long mMaxSize;
    /**
     * Running total of sizeOf over every bitmap currently held.
     */
    protected long mSize;
    protected int mPutCount;
    protected int mEvictionCount;
    protected int mHitCount;
    protected int mMissCount;

    public BitmapPool(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
        mMaxSize = maxSize;
    }

    public Bitmap removeExact(Size key) {
        // subclasses whose remove() is not an exact match should override this method
        return remove(key);
    }

    public Bitmap remove(Size key) {
        Bitmap removed;
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            // The whole list is taken out and put back only if bitmaps remain, so an emptied Size
            // leaves no key behind. For an access-ordered map, the reinsert also moves the key to
            // most recent.
            List<Bitmap> matching = getPool().remove(key);
            if (matching != null) {
                mHitCount++;
                // Takes the oldest bitmap put under this Size.
                removed = matching.remove(0);
                mSize -= sizeOf(removed);
                if (!matching.isEmpty()) {
                    getPool().put(key, matching);
                }
            } else {
                mMissCount++;
                LoggerUtils.i(TAG, toString());
                removed = null;
            }
        }

        return removed;
    }

    public void put(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap == null");
        }

        synchronized (this) {
            mPutCount++;
            mSize += sizeOf(bitmap);
            Size key = new Size(bitmap);
            // Remove-then-put appends to any existing list and re-inserts the key, as remove does.
            List<Bitmap> matching = getPool().remove(key);
            if (matching == null) {
                matching = CollectionUtils.newArrayList();
            }
            matching.add(bitmap);
            getPool().put(key, matching);
        }

        if (mSize > mMaxSize) {
            trimToSize(mMaxSize);
        } else {
            LoggerUtils.i(TAG, toString());
        }
    }

    protected long sizeOf(Bitmap bitmap) {
        // Row stride times height: a 100x100 ARGB_8888 bitmap has 400 row bytes, giving 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private void trimToSize(long maxSize) {
        long startTime = System.currentTimeMillis();
        if (mSize < maxSize) {
            return;
        }

        synchronized (this) {
            while (mSize >= maxSize) {
                // Iterates a copy of the values so keys can be dropped from the map inside the
                // loop. Eviction follows the map's iteration order and stops as soon as the total
                // is at or below maxSize.
                List<List<Bitmap>> values = new ArrayList<List<Bitmap>>(getPool().values());
                for (List<Bitmap> bitmaps : values) {
                    Iterator<Bitmap> it = bitmaps.iterator();
                    while (it.hasNext()) {
                        Bitmap bitmap = it.next();
                        it.remove();
                        mSize -= sizeOf(bitmap);
                        mEvictionCount++;
                        // When a list's last bitmap goes, its key is removed so the map never
                        // keeps empty lists.
                        if (!it.hasNext()) {
                            getPool().remove(new Size(bitmap));
                        }

                        // Evicted bitmaps are recycled, so a bitmap handed to put must not be
                        // drawn with afterwards.
                        bitmap.recycle();

                        if (mSize <= maxSize) {
                            LoggerUtils.i(TAG, "(" + (System.currentTimeMillis() - startTime) + "ms): " + toString());
                            return;
                        }
                    }
                }
            }
        }
    }

    protected abstract Map<Size, List<Bitmap>> getPool();

    @Override
    public String toString() {
        return TAG + "{" + "mMissCount=" + mMissCount + ", mHitCount=" + mHitCount + ", mEvictionCount=" + mEvictionCount
                + ", mPutCount=" + mPutCount + ", mSize=" + mSize + '}';
    }

}
