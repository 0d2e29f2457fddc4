/*
 * Guards both touch entry points with one flag. setCurrentItem is not affected, so code can still
 * change pages.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages can still be set from code.
 */
public class ToggleableViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public ToggleableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off it never intercepts, so child views still get their touches, and the &&
        // skips the super call.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
