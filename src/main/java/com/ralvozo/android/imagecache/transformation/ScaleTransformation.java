/*
 * Scales a bitmap uniformly so that its shorter edge matches a target, which is either a fixed
 * number or the measured width of an ImageView held by a weak reference. getMinimumDimension picks
 * the target, getScale turns it into a factor (subclasses override it), and transform sizes a
 * pooled or new bitmap and draws the source through a scale matrix with a filtering paint. A
 * target of zero or less returns the source as is. When scaling up is off or an ImageView is
 * present, a factor of 1 or more also returns the source unchanged.
 */
package com.ralvozo.android.imagecache.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.imagecache.Transformation;

import java.lang.ref.WeakReference;

public class ScaleTransformation extends Transformation {

    private static final ThreadLocal<Paint> sThreadPaint = new ThreadLocal<Paint>() {
        @Override
        protected Paint initialValue() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            return paint;
        }
    };

    private int mMinimumDimension;
    private final boolean mShouldScaleUp;
    /**
     * The weak reference does not keep the view alive; once the view is collected, the fixed
     * dimension is used instead.
     */
    private WeakReference<ImageView> mImageViewRef;

    public ScaleTransformation(int minimumDimension) {
        this(minimumDimension, true);
    }

    public ScaleTransformation(ImageView iv) {
        mImageViewRef = new WeakReference<ImageView>(iv);
        // The view-based form never scales up, and its fixed dimension stays 0, so once the view
        // is gone the target is 0 and transform returns the source.
        mShouldScaleUp = false;
    }

    public ScaleTransformation(int minimumDimension, boolean shouldScaleUp) {
        mMinimumDimension = minimumDimension;
        mShouldScaleUp = shouldScaleUp;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float scale = 0;

        int minimumDimension = getMinimumDimension();

        Bitmap b = null;

        // This also covers a view that has not been measured yet and reports width 0.
        if (minimumDimension <= 0) {
            return source;
        } else if (!mShouldScaleUp || getImageView() != null) {
            // Without scaling up, only images that the scale would shrink are scaled
            if (getScale(source, minimumDimension) >= 1) {
                return source;
            }
        }

        scale = getScale(source, minimumDimension);

        // Sizes are truncated, e.g. a 333x500 source with target 100 gives scale 0.3003, width 100
        // and height 150.
        int width = (int)(source.getWidth() * scale);
        int height = (int)(source.getHeight() * scale);

        Size size = new Size(width, height);
        b = BitmapCollector.getReusableBitmap(size);

        if (b == null) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(source, matrix, getPaint());

        return b;
    }

    protected float getScale(Bitmap source, int minimumDimension) {
        return (float)minimumDimension / (float)Math.min(source.getWidth(), source.getHeight());
    }

    protected int getMinimumDimension() {
        return (getImageView() != null) ? getImageView().getMeasuredWidth() : mMinimumDimension;
    }

    private ImageView getImageView() {
        return (mImageViewRef != null) ? mImageViewRef.get() : null;
    }

    @Override
    public String key() {
        // The key uses the current target, so one view measured at different widths yields
        // different keys, and ",noup" marks transforms that do not scale up.
        return "scale(" + getMinimumDimension() + (mShouldScaleUp ? "" : ",noup") + ")";
    }

    private Paint getPaint() {
        return sThreadPaint.get();
    }
}
