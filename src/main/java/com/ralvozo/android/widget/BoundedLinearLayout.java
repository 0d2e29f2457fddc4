/*
 * Caps the height the parent offers before LinearLayout measures its children, so the layout never
 * grows past the bound but can stay shorter.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that is never measured taller than its bounded height; 0 means no bound.
 */
public class BoundedLinearLayout extends LinearLayout {

    private int mBoundedHeight;

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoundedHeight(int boundedHeight) {
        mBoundedHeight = boundedHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mBoundedHeight > 0
                && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > mBoundedHeight)) {
            // UNSPECIFIED becomes AT_MOST so that the bound counts, and EXACTLY or AT_MOST keep
            // their mode with the smaller size. For example, with a bound of 200, a parent AT_MOST
            // 500 gives AT_MOST 200, while EXACTLY 150 is under the bound and passes unchanged.
            int boundedMode = mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundedHeight, boundedMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
