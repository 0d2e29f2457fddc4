/*
 * A ViewPager that asks a TouchImageView child whether it can still scroll horizontally by dx. The
 * image then takes the drag before the pager changes pages.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralvozo.android.widget.imageview.TouchImageView;

public class TouchGalleryViewPager extends ViewPager {

    public TouchGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchGalleryViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean b;
        // Other views use the stock ViewPager check.
        if (v instanceof TouchImageView) {
            TouchImageView view = (TouchImageView) v;
            b = view.canScrollHorizontally(dx);
        } else {
            b = super.canScroll(v, checkV, dx, x, y);
        }

        return b;
    }
}
