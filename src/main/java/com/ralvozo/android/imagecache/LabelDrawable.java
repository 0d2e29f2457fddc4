/*
 * Fills the whole bounds with the background color, then draws the bitmap over it, so the
 * transparent parts of the glyph show that color.
 */
package com.ralvozo.android.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * A label glyph drawn over a solid background color.
 */
public class LabelDrawable extends BitmapDrawable {

    private final Paint mBackgroundPaint = new Paint();

    public LabelDrawable(Resources resources, Bitmap bitmap, int backgroundColor) {
        super(resources, bitmap);
        mBackgroundPaint.setColor(backgroundColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill has to come first. Drawn afterwards, it would cover the bitmap.
        canvas.drawRect(getBounds(), mBackgroundPaint);
        super.draw(canvas);
    }
}
