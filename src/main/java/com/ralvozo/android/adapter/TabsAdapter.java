/*
 * Supplies the pages of a tabbed activity to a ViewPager and reports page changes back to that
 * activity. The activity is the single source for page count, fragments, titles, icons and the
 * last-selected index, and the adapter forwards to it. Creating a page schedules a refresh of the
 * matching tab in the TabPageIndicator. instantiateItem records each fragment's tag by position,
 * so getFragment can later look up the live fragment in the fragment manager.
 */
package com.ralvozo.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralvozo.android.activity.AbstractTabsActivity;
import com.ralvozo.android.fragment.AbstractFragment;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import org.apache.commons.lang3.StringUtils;

/**
 * Pager adapter that supplies the fragments of an {@link AbstractTabsActivity} and keeps the
 * activity informed about tab changes.
 */
public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
        IconPagerAdapter {

    private AbstractTabsActivity mActivity;
    private TabPageIndicator mTabIndicator;
    private final ViewPager mViewPager;
    private SparseArray<String> mFragmentTags;

    public TabsAdapter(AbstractTabsActivity activity, TabPageIndicator pageIndicator,
            ViewPager pager) {
        super(activity.getSupportFragmentManager());
        mActivity = activity;
        mTabIndicator = pageIndicator;

        mViewPager = pager;
        // Keeps two pages on each side of the current one alive, so neighbouring tabs are not torn
        // down and rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        // Attached last because the pager may call getCount straight away, and getCount needs
        // mActivity to be set.
        mViewPager.setAdapter(this);
    }

    @Override
    public int getCount() {
        return mActivity.getFragmentCount();
    }

    @Override
    public Fragment getItem(final int position) {
        final Fragment fragment = mActivity.getFragment(position);
        // The tab refresh is deferred through the activity because the indicator may not have
        // built a tab for this position yet; a null tab is skipped.
        mActivity.post(new Runnable() {
            @Override
            public void run() {
                TabPageIndicator.TabView tabView = mTabIndicator.getTabAt(position);

                if (tabView != null) {
                    tabView.setText(getPageTitle(position));
                    tabView.setChecked(mActivity.hasNewContent(position));
                }
            }
        });
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);

        if (mFragmentTags == null) {
            mFragmentTags = new SparseArray<String>(getCount());
        }
        // FragmentPagerAdapter may hand back a fragment the manager already holds instead of
        // calling getItem, so the tag is recorded here rather than in getItem.
        mFragmentTags.put(position, f.getTag());

        return f;
    }

    public Fragment getFragment(int index) {
        Fragment fragment = null;

        // Returns null when no page has been instantiated yet, or when index is not below the
        // number of recorded tags.
        if (mFragmentTags != null && index < mFragmentTags.size()) {
            fragment = mActivity.getSupportFragmentManager().findFragmentByTag(
                    mFragmentTags.get(index));
        }

        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // only react once the page has fully settled on a new tab
        if (positionOffset == 0 && position != mActivity.getLastTabIndex()) {
            mActivity.onTabChanged(position);
            mActivity.setLastTabIndex(position);
            if (mActivity.shouldInvalidateOptionsMenuOnChange()) {
                mActivity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        mActivity.onTabChanged(position);
        mActivity.setLastTabIndex(position);
        if (mActivity.shouldInvalidateOptionsMenuOnChange()) {
            mActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // don't do anything
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-zero title resource id takes precedence over the plain title; for example, a
        // resource resolving to "News" yields "NEWS". StringUtils.upperCase passes a null title
        // through as null.
        return (mActivity.getTabTitleId(position) != 0) ? StringUtils.upperCase(mActivity
                .getString(mActivity.getTabTitleId(position))) : StringUtils.upperCase(mActivity
                .getTabTitle(position));
    }

    @Override
    public int getIconResId(int index) {
        return mActivity.getIconResId(index);
    }
}
