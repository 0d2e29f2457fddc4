/*
 * Gathers sizing and keying helpers for the image cache. Disk and memory budgets come from
 * filesystem size and heap limits. The memory budget is scaled by a multiplier that grows with
 * heap size and is clamped between 6% and 20%. Cache keys are MD5 hex digests of a URL, optionally
 * mixed with an operation's hash. calculateInSampleSize picks an integer downscale factor for
 * BitmapFactory.
 */
package com.ralvozo.android.imagecache.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.ImageOperation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheUtils {

    public static final float BASE_MULTIPLIER = 0.12f;
    /**
     * 64 MiB in bytes; a pool of exactly this size gets BASE_MULTIPLIER unchanged.
     */
    public static final float BASE_HEAP_SIZE = 67108864;
    public static final float MAX_MULTIPLIER = 0.20f;
    public static final float MIN_MULTIPLIER = 0.06f;
    public static final String DEFAULT_CACHE = "default";
    public static final String UTILITY_CACHE = "utility";
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final String TAG = CacheUtils.class.getSimpleName();
    private static final int MAX_DISK_CACHE_SIZE = 200 * 1024 * 1024;
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * Shared monitor that lets only one MD5 key computation run at a time.
     */
    public static final Object lock = new Object();

    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Environment.isExternalStorageRemovable() : true;
    }

    @SuppressLint("NewApi")
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    @SuppressWarnings("deprecation")
    public static int calculateDiskCacheSize(File dir) {
        int size = MIN_DISK_CACHE_SIZE;

        try {
            final StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Uses the filesystem's total block count, not its free count, and takes a third
            // capped at 200 MiB. A 9 MiB filesystem gives 3 MiB, raised to the 5 MiB floor, while
            // 32 GiB gives 200 MiB. A path StatFs rejects keeps the 5 MiB default.
            final long available = (long) statFs.getBlockCount() * statFs.getBlockSize();
            size = (int) Math.min(available / 3, MAX_DISK_CACHE_SIZE);
        } catch (IllegalArgumentException e) {
            // use default
        }

        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * Calculate the current memory cache size
     * 
     * @return new memory cache size in bytes
     */
    public static int calculateMemoryCacheSize() {
        Context context = BanjoApplication.getContext();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Memory class is in megabytes. The smaller of it and the runtime's max heap becomes the
        // pool, unless maxMemory reports zero or less.
        long nativeMemory = activityManager.getMemoryClass() * 1024L * 1024L;
        long dalvikMemory = Runtime.getRuntime().maxMemory();
        float memoryPool = nativeMemory;

        if (dalvikMemory > 0) {
            memoryPool = Math.min(nativeMemory, dalvikMemory);
        }

        LoggerUtils.i(TAG, "ActivityManager.getMemoryClass: " + nativeMemory / 1024 / 1024);
        LoggerUtils.i(TAG, "Runtime.maxMemory: " + dalvikMemory / 1024 / 1024);

        return (int) (getHeapMultiplier(memoryPool) * memoryPool);
    }

    public static int getMemoryCacheSize() {
        int available = calculateMemoryCacheSize();
        LoggerUtils.i(TAG, "Memory cache size: " + (available / 1024 / 1024));
        return available;
    }

    public static int getBitmapPoolSize() {
        // The bitmap pool gets the same budget as the memory cache, recomputed on every call.
        return calculateMemoryCacheSize();
    }

    /**
     * Below the base, the shortfall is divided by the base; above it, the excess is divided by the
     * pool itself. A 32 MiB pool gives 1-0.5=0.5, times 0.12 is 0.06, the floor. 128 MiB gives
     * 1+64/128=1.5, so 0.18, about 23 MiB of cache. 512 MiB gives 1+448/512=1.875, so 0.225,
     * clamped to 0.20.
     */
    private static float getHeapMultiplier(float memoryPool) {
        // calculate the variance
        float variance = memoryPool - BASE_HEAP_SIZE;

        // save the factor
        float factor;

        // if we are below the base memory
        if (variance < 0) {
            // reduce the multiplier
            factor = 1 + variance / BASE_HEAP_SIZE;
        } else {
            // increase the multiplier
            factor = 1 + variance / memoryPool;
        }

        // now ratio the base multiplier by the memory factor
        factor *= BASE_MULTIPLIER;
        LoggerUtils.i(TAG, "Factor : " + factor);

        // normalize now within the min and max (factor, min, max)
        factor = Math.min(Math.max(MIN_MULTIPLIER, factor), MAX_MULTIPLIER);

        return factor;
    }

    public static int getAvailableProcessors() {
        int count = Runtime.getRuntime().availableProcessors();
        LoggerUtils.i(TAG, "Available processors: " + count);
        // Never returns less than one, so thread caps derived from it stay positive.
        return Math.max(1, count);
    }

    public static String createCacheKey(ImageOperation operation) {
        String url = operation.url();

        // incorporate the operation's hash so different operations on the same url get different keys
        url += operation.hashCode();

        return getMd5Hash(url);
    }

    public static String createCacheKey(String url) {
        return getMd5Hash(url);
    }

    private static String getMd5Hash(String url) {
        synchronized (lock) {
            MessageDigest digest;
            try {
                // A fresh digest is obtained per call, and checked algorithm or encoding
                // exceptions are rethrown unchecked.
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }

            byte[] result;
            try {
                result = digest.digest(url.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            // Create Hex String
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // OR-ing 0x100 forces three hex digits so the substring keeps two, with a leading
                // zero: byte 0x0A becomes 10a, then 0a. The sixteen MD5 bytes yield 32 characters.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }

            return sb.toString();
        }
    }

    public static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A 2000x1000 image requested at 500x500 gives rounded ratios 2 for height and 4 for
        // width, so inSampleSize is 4. Rounding means a ratio of 1.4 still gives 1, and an image
        // within both bounds keeps 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // Choose the larger of the two ratios
            inSampleSize = Math.max(halfHeight >= halfWidth ? halfHeight : halfWidth, inSampleSize);
        }

        // always want to just decode
        options.inJustDecodeBounds = false;

        // set the option
        options.inSampleSize = inSampleSize;
    }

}
