package com.ralvozo.android.imagecache.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.ralvozo.android.imagecache.BitmapCollector;

/**
 * Memory cache of decoded images, bounded by the bytes of their bitmaps. An evicted bitmap that no
 * view references any more goes to the pool for reuse.
 */
public class BitmapLruCache extends LruCache<String, BitmapDrawable> {

    public BitmapLruCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable value) {
        Bitmap bitmap = value.getBitmap();
        return bitmap == null ? 1 : bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        if (evicted && BitmapCollector.getReferenceCount(key) == 0) {
            BitmapCollector.markDrawableForReuse(oldValue);
        }
    }
}
