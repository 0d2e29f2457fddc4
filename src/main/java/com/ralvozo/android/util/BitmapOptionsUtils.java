package com.ralvozo.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.imagecache.BitmapCollector;

import java.io.InputStream;

/**
 * Two-pass decoding: first the bounds (picking a pooled bitmap to decode into), then a sample
 * size for the target size; the caller then decodes with the same options.
 */
public class BitmapOptionsUtils {

    public static BitmapFactory.Options createOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public static void decodeBoundsAndTryReuse(InputStream inputStream, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        tryReuse(options);
    }

    public static void decodeBoundsAndTryReuse(byte[] data, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        tryReuse(options);
    }

    public static void decodeBoundsAndTryReuse(String path, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        tryReuse(options);
    }

    public static void decodeBoundsAndTryReuse(int resId, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(BanjoApplication.getContext().getResources(), resId, options);
        tryReuse(options);
    }

    private static void tryReuse(BitmapFactory.Options options) {
        options.inJustDecodeBounds = false;
        if (options.outWidth > 0 && options.outHeight > 0) {
            BitmapCollector.tryBitmapReuse(options);
        }
    }

    /**
     * Sample size for the display size.
     */
    public static void calculateInSampleSize(BitmapFactory.Options options) {
        calculateInSampleSize(ImageUtils.getDisplayWidth(), ImageUtils.getDisplayHeight(), options);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size, e.g. 4000x3000
     * for 1000x700 gives 4. A size of 0 or less leaves that side unconstrained.
     */
    public static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int sampleSize = 1;
        while ((reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)
                && (reqWidth > 0 || reqHeight > 0)) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
    }
}
