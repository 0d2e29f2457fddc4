/*
 * Crops a bitmap to the largest centered circle that fits in it, returning a square bitmap whose
 * side is the shorter source edge, taken from the bitmap pool when one of that size is available.
 * It first paints an opaque white disc, then draws the source with SRC_IN so only pixels inside
 * the disc remain, and can optionally add a white ring around the edge. Both paints are held per
 * thread, so concurrent transforms never share the Xfermode that each call changes.
 */
package com.ralvozo.android.imagecache.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.imagecache.Transformation;

public class CropCircleTransformation extends Transformation {

    private static final ThreadLocal<Paint> sThreadPaint = new ThreadLocal<Paint>() {
        @Override
        protected Paint initialValue() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setColor(Color.WHITE);
            return paint;
        }
    };

    private static final ThreadLocal<Paint> sThreadStrokePaint = new ThreadLocal<Paint>() {

        @Override
        protected Paint initialValue() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is read from app resources once, when a thread's stroke paint is
            // first created, and that thread keeps the width from then on.
            paint.setStrokeWidth(getStrokeWidth());
            return paint;
        }
    };

    private boolean mStroke;

    public CropCircleTransformation() {
        this(false);
    }

    public CropCircleTransformation(boolean stroke) {
        mStroke = stroke;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        // The shorter edge sets the circle, e.g. a 300x200 source gives a 200x200 output.
        int diameter = Math.min(width, height);

        Bitmap output = null;
        Size size = new Size(diameter, diameter);
        output = BitmapCollector.getReusableBitmap(size);

        // A new ARGB_8888 bitmap is made only when the pool has none of this exact size.
        if (output == null) {
            output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, diameter, diameter);

        // The per-thread paint still holds SRC_IN from the previous call, so it is cleared before
        // drawing the disc that the source is masked against.
        getPaint().setXfermode(null);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, getPaint());

        getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets center the source, e.g. 300x200 gives x = -(100)/2 = -50 and y = 0, so
        // the middle 200 columns land on the disc.
        canvas.drawBitmap(source, -(width - diameter) / 2, -(height - diameter) / 2, getPaint());

        if (mStroke) {
            // The radius is reduced by half the stroke width because a stroke is centered on its
            // path, e.g. diameter 200 and stroke 4 give radius 98, so the outer edge reaches 100.
            canvas.drawCircle(rect.width() / 2, rect.height() / 2, (rect.width() - getStrokeWidth()) / 2f, getStrokePaint());
        }

        return output;
    }

    @Override
    public String key() {
        // Only the stroke flag varies the key, since every other input comes from the source
        // bitmap.
        return "cropCircle(" + mStroke + ")";
    }

    private static float getStrokeWidth() {
        return BanjoApplication.getContext().getResources().getDimension(R.dimen.profile_stroke_width);
    }

    private Paint getPaint() {
        return sThreadPaint.get();
    }

    public static synchronized Paint getStrokePaint() {
        return sThreadStrokePaint.get();
    }
}
