/*
 * Builds a square card from the centered square crop of the source on a white background. It
 * writes a name near the bottom left and a location line beneath it, both white with a black drop
 * shadow, and then frames the square with a white border. The name is the first of several
 * candidate strings whose measured width fits the text bounds, and the last candidate is
 * ellipsized if none fits. All sizes come from app dimension resources. One text paint per thread
 * is reused, so every call sets its style, shadow and size again before drawing.
 */
package com.ralvozo.android.imagecache.transformation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.imagecache.Transformation;

import org.apache.commons.lang3.ArrayUtils;

public class TrendingDreamTransformation extends Transformation {

    private final String[] mNameOptions;
    private final String mLocationName;

    public TrendingDreamTransformation(String[] nameOptions, String location) {
        mNameOptions = nameOptions;
        mLocationName = location;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int diameter = Math.min(width, height);

        // These are crop offsets, not centers, e.g. 300x200 gives 50 and 0, and they are negated
        // when drawing so the middle of the source fills the square.
        int horizontalCenter = (width - diameter) / 2;
        int verticalCenter = (height - diameter) / 2;

        Bitmap output = null;
        Size size = new Size(diameter, diameter);
        output = BitmapCollector.getReusableBitmap(size);

        if (output == null) {
            output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        // The white fill shows through wherever the source has transparent pixels.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, -horizontalCenter, -verticalCenter, null);

        Resources res = BanjoApplication.getContext().getResources();

        float textSize = res.getDimension(R.dimen.text_large);
        int padding = res.getDimensionPixelSize(R.dimen.day_dream_left_margin);
        int smallPadding = res.getDimensionPixelSize(R.dimen.padding_small);
        int strokeSize = res.getDimensionPixelSize(R.dimen.day_dream_stroke_width);
        int buffer = 2 * padding;
        // The name's baseline sits two paddings plus a small padding above the bottom edge,
        // leaving room for the location line, whose baseline is one padding above that edge.
        int baseMargin = diameter - buffer - smallPadding;

        // The style is reset to FILL because the previous call on this thread left the paint in
        // STROKE mode for the border.
        getPaint().setStyle(Paint.Style.FILL);
        getPaint().setShadowLayer(2, 2, 2, Color.BLACK);
        getPaint().setTextSize(textSize);

        // Text is limited to the square minus two buffers, e.g. diameter 400 and padding 16 give
        // buffer 32 and bounds 336, and the same limit is used for the location.
        int textBounds = diameter - 2*buffer;

        // Draw the first name option that fits; the last one is ellipsized if none fits
        for (int i = 0; i < mNameOptions.length; i++) {
            String option = mNameOptions[i];
            // With an empty options array the loop never runs and no name is drawn.
            boolean isLastOption = (i == mNameOptions.length - 1);

            float textWidth = getPaint().measureText(option);
            if (textWidth <= textBounds) {
                canvas.drawText(option, padding, baseMargin, getPaint());
                break;
            } else if (!isLastOption ) {
                continue;
            } else {
                // Only the last option reaches this branch, where it is cut to the bounds with a
                // trailing ellipsis.
                String shortenedText = TextUtils.ellipsize(option, getPaint(), textBounds, TextUtils.TruncateAt.END).toString();
                canvas.drawText(shortenedText, padding, baseMargin, getPaint());
            }
        }

        textSize = res.getDimension(R.dimen.text_normal);
        getPaint().setTextSize(textSize);
        // TextUtils.ellipsize returns the text unchanged when it already fits, so the location is
        // shortened only when it is too wide.
        String shortenedName = TextUtils.ellipsize(mLocationName, getPaint(), textBounds, TextUtils.TruncateAt.END).toString();
        canvas.drawText(shortenedName, padding, diameter - padding, getPaint());

        // The shadow is cleared so the border below is drawn without one.
        getPaint().clearShadowLayer();

        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeSize);
        getPaint().setFilterBitmap(true);
        // A stroke is centered on its path, so half the border width falls outside the bitmap and
        // only the inner half is visible.
        canvas.drawRect(0, 0, diameter, diameter, getPaint());

        return output;
    }

    @Override
    public String key() {
        // The key combines every name option with the location, e.g. options a and b with location
        // Home give "trending_dream({a,b}-Home)".
        return "trending_dream(" + ArrayUtils.toString(mNameOptions) + "-" + mLocationName + ")";
    }

    private static final ThreadLocal<TextPaint> sThreadPaint = new ThreadLocal<TextPaint>() {
        @Override
        protected TextPaint initialValue() {
            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setColor(Color.WHITE);
            return paint;
        }
    };

    private TextPaint getPaint() {
        return sThreadPaint.get();
    }

}
