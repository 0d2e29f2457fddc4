// Part of the stand-in for the ViewPagerIndicator library, which no registry serves in a form
// that fits the code: one view per page in a scrolling row that follows a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

abstract class IndicatorStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabs;
    ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    IndicatorStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setGravity(Gravity.CENTER);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    abstract View newTab(int position, CharSequence title);

    /**
     * A pager bound earlier keeps this strip as its page listener, and binding the same pager
     * again rebuilds every tab; the library's indicators clear the old listener and return early
     * for the same pager.
     */
    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * When no pager is bound, this throws a NullPointerException, unlike the library's indicators,
     * which throw IllegalStateException.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        select(mViewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void notifyDataSetChanged() {
        mTabs.removeAllViews();
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            final int position = i;
            CharSequence title = mViewPager.getAdapter().getPageTitle(i);
            View tab = newTab(i, title == null ? "" : title);
            tab.setOnClickListener(v -> onTabClick(position));
            mTabs.addView(tab);
        }
        select(mViewPager.getCurrentItem());
    }

    View getTab(int position) {
        return mTabs.getChildAt(position);
    }

    void onTabClick(int position) {
        mViewPager.setCurrentItem(position);
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.5f);
            if (i == position) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
