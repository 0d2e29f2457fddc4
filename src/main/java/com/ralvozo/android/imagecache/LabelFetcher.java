/*
 * Renders the image for a label operation by drawing the label's first character in white,
 * centered on a bitmap. The bitmap is wrapped in a LabelDrawable with a background color chosen
 * from a resource array. The color is picked with a Random seeded by the label's hash, so the same
 * label always gets the same color. The result is dispatched as a success and then stored in the
 * memory cache under the operation's key. A null or empty label produces nothing.
 */
package com.ralvozo.android.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;

import java.util.Random;

public class LabelFetcher implements Runnable {

    private final String TAG = getClass().getSimpleName();
    private final ImageLoader mLoader;
    private final ImageOperation mOperation;

    /**
     * Loaded lazily from resources on first use and shared by all instances.
     */
    private static int[] mColorArray;

    public LabelFetcher(ImageLoader loader, ImageOperation operation) {
        mLoader = loader;
        mOperation = operation;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        String label = mOperation.label();
        if (label != null && !label.isEmpty()) {
            Random random = new Random(label.hashCode());
            int targetHeight = mOperation.getTargetHeight();
            int targetWidth = mOperation.getTargetWidth();

            Resources resources = BanjoApplication.getContext().getResources();

            // determine size
            if (targetWidth == 0 || targetHeight == 0) {
                DisplayMetrics metrics = resources.getDisplayMetrics();

                // Make the image a 16:9
                targetWidth = metrics.widthPixels / 3;
                targetHeight = (targetWidth / 16) * 9;
                LoggerUtils.i(TAG, "default targetHeight : " + targetHeight);
            } else {
                LoggerUtils.i(TAG, "targetHeight : " + targetHeight);
            }

            final Size requiredSize = new Size(targetWidth, targetHeight);
            // A bitmap reused from BitmapCollector is erased to transparent so earlier pixels do
            // not show through; otherwise a new ARGB_8888 bitmap is created.
            Bitmap targetBitmap = BitmapCollector.getReusableBitmap(requiredSize);

            if (targetBitmap == null) {
                targetBitmap =
                    Bitmap.createBitmap(requiredSize.width, requiredSize.height,
                        Bitmap.Config.ARGB_8888);
            } else {
                targetBitmap.eraseColor(Color.TRANSPARENT);
            }


            Canvas canvas = new Canvas(targetBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text size is half the height, for example 99 for a height of 198.
            paint.setTextSize(targetHeight / 2);
            paint.setShadowLayer(1f, 1f, 1f, Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);

            int x = targetWidth / 2;
            // The ascent is negative, so subtracting half of descent plus ascent moves the
            // baseline down and centers the glyph's box vertically.
            int y = (int) ((targetHeight / 2) - ((paint.descent() + paint.ascent()) / 2));

            // draw only the first character of the label
            char c = label.charAt(0);
            String text = "" + c;

            canvas.drawText(text, 0, 1, x, y, paint);

            // construct the drawable, and dispatch it
            LabelDrawable labelDrawable = new LabelDrawable(resources, targetBitmap, getColor(random));
            // Listeners receive the drawable before it is placed in the memory cache.
            mLoader.getDispatcher().dispatchOperationSuccess(mOperation, labelDrawable);

            // now cache this in memory
            mLoader.getMemoryCache().put(mOperation.key(), labelDrawable);
        }
    }

    public static int getColor(Random random) {
        if (mColorArray == null) {
            mColorArray = BanjoApplication.getContext().getResources().getIntArray(
                R.array.label_image_colors);
        }
        // The index is uniform over the loaded color array, so colors depend only on the seed and
        // the array's contents.
        int index = random.nextInt(mColorArray.length);
        return mColorArray[index];

    }

}
