/*
 * Backs the bitmap pool with a ConcurrentSkipListMap ordered by Size's natural ordering. remove
 * returns a bitmap from the smallest Size at or above the requested one rather than requiring
 * equality, while removeExact keeps the exact-key lookup. Both hand the chosen list to a shared
 * helper that pops one bitmap. Sizes are counted by each bitmap's allocation byte count.
 */
package com.ralvozo.android.imagecache.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.Size;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BitmapPoolKitkat extends BitmapPool {

    protected ConcurrentSkipListMap<Size, List<Bitmap>> mPool;
    
    public BitmapPoolKitkat() {
        this(CacheUtils.getBitmapPoolSize());
    }

    public BitmapPoolKitkat(long maxSize) {
        super(maxSize);
        this.mPool = new ConcurrentSkipListMap<Size, List<Bitmap>>();
    }

    @Override
    public Bitmap removeExact(Size key) {
        Bitmap removed;
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            removed = remove(key, mPool.remove(key));
        }

        return removed;
    }

    @Override
    public Bitmap remove(Size key) {
        Bitmap removed = null;
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            // ceilingEntry yields the least key not below the request, so a Size with no exact
            // match can return a bitmap filed under a larger Size. A null entry means nothing sits
            // at or above it.
            Map.Entry<Size, List<Bitmap>> ceilingEntry = mPool.ceilingEntry(key);
            if (ceilingEntry != null) {
                mPool.remove(ceilingEntry.getKey());
                removed = remove(ceilingEntry.getKey(), ceilingEntry.getValue());
            }
        }

        return removed;
    }

    private Bitmap remove(Size key, List<Bitmap> matching) {
        Bitmap removed;
        if (matching != null) {
            mHitCount++;
            // Same pop-and-reinsert rule as the base class: the first bitmap is taken, and the
            // list goes back only when it is non-empty.
            removed = matching.remove(0);
            mSize -= sizeOf(removed);
            if (!matching.isEmpty()) {
                mPool.put(key, matching);
            }
        } else {
            mMissCount++;
            LoggerUtils.i(TAG, toString());
            removed = null;
        }
        return removed;
    }

    @Override
    protected long sizeOf(Bitmap bitmap) {
        // The allocation byte count can exceed row bytes times height for a bitmap whose memory
        // was reused at a smaller size.
        return bitmap.getAllocationByteCount();
    }

    @Override
    protected Map<Size, List<Bitmap>> getPool() {
        return mPool;
    }

}
