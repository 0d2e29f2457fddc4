/*
 * Sizes an image view to a fixed height-to-width ratio by rewriting both measure specs as EXACTLY
 * before passing them to the parent. The ratio starts at 1:1 and can come from the widthAspect and
 * heightAspect XML attributes. setAspectRatio can change it later and requests a new layout so the
 * next measure pass uses it. Width normally drives the size; height drives it only once the parent
 * has offered a height with no width.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ralvozo.android.R;

/**
 * Image view that can easily be scaled to a ratio.
 */
public class AspectImageView extends BanjoImageView {

    private int mWidthAspect = 1;
    private int mHeightAspect = 1;
    /**
     * Only onMeasure sets this, and nothing clears it, so once height has driven a measure pass it
     * keeps driving every later one.
     */
    private boolean mUseHeight;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectImageView, 0, 0);
            mWidthAspect = a.getInteger(R.styleable.AspectImageView_widthAspect, mWidthAspect);
            mHeightAspect = a.getInteger(R.styleable.AspectImageView_heightAspect, mHeightAspect);
            a.recycle();
        }
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (!mUseHeight) {
            // Height drives only when the parent offers a height but a zero width, for example a
            // width size of 0 with a height size of 300.
            mUseHeight = originalHeight > 0 && originalWidth <= 0;
        }

        // With a 16:9 aspect and a width of 320, the ratio is 9/16 = 0.5625 and the height is 180;
        // the division on the next line gets a width from a height the same way.
        int height = (int) (originalWidth * 1.0 * getAspectRatio());
        int width = (int) (originalHeight * 1.0 / getAspectRatio());

        int finalWidth;
        int finalHeight;

        if (!mUseHeight) {
            finalWidth = originalWidth;
            finalHeight = height;
        } else {
            finalWidth = width;
            finalHeight = originalHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Sets the aspect ratio for this image using the given integers
     */
    public void setAspectRatio(int widthAspect, int heightAspect) {
        mWidthAspect = widthAspect;
        mHeightAspect = heightAspect;
        requestLayout();
    }

    private double getAspectRatio() {
        // Height over width, computed as a double so that 9/16 does not truncate to 0.
        return 1.0 * mHeightAspect / mWidthAspect;
    }
}
