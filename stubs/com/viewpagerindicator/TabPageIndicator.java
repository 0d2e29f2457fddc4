// Stand-in for ViewPagerIndicator's TabPageIndicator, which no registry serves in a form that fits
// the code (public TabView, getTabAt): one tab per page with its title and icon; a tapped tab
// selects its page, and tapping the current tab reports a reselect.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class TabPageIndicator extends IndicatorStrip {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public class TabView extends CheckedTextView {
        TabView() {
            super(TabPageIndicator.this.getContext());
        }
    }

    private OnTabReselectedListener mTabReselectedListener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public TabView getTabAt(int position) {
        return (TabView) getTab(position);
    }

    @Override
    View newTab(int position, CharSequence title) {
        TabView tab = new TabView();
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        if (mViewPager.getAdapter() instanceof IconPagerAdapter) {
            int icon = ((IconPagerAdapter) mViewPager.getAdapter()).getIconResId(position);
            if (icon != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        }
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    @Override
    void onTabClick(int position) {
        int oldSelected = mViewPager.getCurrentItem();
        super.onTabClick(position);
        if (oldSelected == position && mTabReselectedListener != null) {
            mTabReselectedListener.onTabReselected(position);
        }
    }
}
