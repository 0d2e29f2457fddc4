/*
 * Builds a square bitmap with the away logo on the left and the home logo on the right, both
 * fetched synchronously through the image loader. It returns null when either URL is empty or
 * either logo fails to load. Both logo drawables are marked for reuse once they are drawn.
 */
package com.ralvozo.android.wear;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.imagecache.transformation.ScaleMaxTransformation;
import com.ralvozo.android.util.StringUtils;

public class TeamSportImageCreator {

    /**
     * Places the logos. Vertically, each logo's centre sits at this fraction of the height;
     * horizontally, this share of the leftover width goes to each outer margin.
     */
    private static final float PADDING_FACTOR = 0.4f;

    private String mAwayUrl;
    private String mHomeUrl;

    public TeamSportImageCreator(String away, String home) {
        mAwayUrl = away;
        mHomeUrl = home;
    }

    public Bitmap getBitmap(int size) {

        if (StringUtils.isEmpty(mAwayUrl) || StringUtils.isEmpty(mHomeUrl)) {
            return null;
        }

        // For size 300, totalPadding is 100 and each logo is scaled against 100.
        int totalPadding = size / 3;
        int imageSize = (size - totalPadding) / 2;

        BitmapDrawable leftLogo = ImageLoader.load(mAwayUrl, ImageLoader.ImageType.ICON)
                .transform(new ScaleMaxTransformation(imageSize))
                .skipMemoryCache(true)
                .fetchSynchronous();
        BitmapDrawable rightLogo = ImageLoader.load(mHomeUrl, ImageLoader.ImageType.ICON)
                .transform(new ScaleMaxTransformation(imageSize))
                .skipMemoryCache(true)
                .fetchSynchronous();

        Bitmap left = leftLogo != null ? leftLogo.getBitmap() : null;
        Bitmap right = rightLogo != null ? rightLogo.getBitmap() : null;

        if (left == null || right == null) {
            return null;
        }

        // Leftover width after both logos; two 100-wide logos on 300 leave 100.
        int padding = size - left.getWidth() - right.getWidth();

        // A recycled bitmap of the same size is tried first; a new ARGB_8888 one is made only when
        // none is available.
        Bitmap bg = BitmapCollector.getReusableBitmap(new Size(size, size));

        if (bg == null) {
            bg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Centres each logo at 40% of the height: 300 * 0.4 - 100 / 2 gives top 70.
        int leftTop = (int) (size * PADDING_FACTOR - left.getHeight() / 2);
        int rightTop = (int) (size * PADDING_FACTOR - right.getHeight() / 2);

        int leftEnd = (int) (padding * PADDING_FACTOR);
        Rect leftRect = new Rect(leftEnd, leftTop, leftEnd + left.getWidth(), leftTop + left.getHeight());

        // The right margin mirrors the left: with padding 100, leftEnd is 40 and rightStart is
        // 260, so the right logo spans 160 to 260.
        int rightStart = (int) (size - padding * PADDING_FACTOR);
        Rect rightRect = new Rect(rightStart - right.getWidth(), rightTop, rightStart, rightTop + right.getHeight());

        canvas.drawBitmap(left, null, leftRect, paint);
        canvas.drawBitmap(right, null, rightRect, paint);

        BitmapCollector.markDrawableForReuse(leftLogo);
        BitmapCollector.markDrawableForReuse(rightLogo);

        return bg;
    }
}
