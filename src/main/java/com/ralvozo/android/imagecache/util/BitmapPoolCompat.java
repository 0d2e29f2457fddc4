/*
 * Backs the bitmap pool with a LinkedHashMap in access order, sized by default from
 * CacheUtils.getBitmapPoolSize. As a result, trimming starts at the least recently used Size.
 */
package com.ralvozo.android.imagecache.util;

import android.graphics.Bitmap;

import com.ralvozo.android.imagecache.Size;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BitmapPoolCompat extends BitmapPool {

    protected LinkedHashMap<Size, List<Bitmap>> mPool;
    
    public BitmapPoolCompat() {
        this(CacheUtils.getBitmapPoolSize());
    }

    public BitmapPoolCompat(long maxSize) {
        super(maxSize);
        this.mPool = new LinkedHashMap<Size, List<Bitmap>>(0, 0.75f, true);
    }

    @Override
    protected Map<Size, List<Bitmap>> getPool() {
        return mPool;
    }

}
