/*
 * Drives a two-page ViewPager with a feed page at index 0 and a gallery page at index 1. It also
 * supplies tab icons and upper-cased titles to a page indicator and logs tab switches to
 * analytics. The constructor attaches itself to the pager. instantiateItem records each page
 * fragment's tag, and getFragment later uses those tags to find the live fragment through the
 * activity's fragment manager. mLastIndex holds the last settled page and is shared by the two
 * page-change callbacks.
 */
package com.ralvozo.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.tablet.MainTabletActivity;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.fragment.friends.FriendsFeedFragment;
import com.ralvozo.android.fragment.friends.FriendsGalleryFragment;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FriendsTabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, IconPagerAdapter {

    /**
     * The adapter only holds this pager. The constructor configures it and then attaches itself as
     * its adapter.
     */
    private final ViewPager mViewPager;
    private MainTabletActivity mActivity;
    /**
     * Maps page index to the tag that FragmentPagerAdapter gave the fragment. It is created lazily
     * on the first instantiateItem call.
     */
    private SparseArray<String> mFragmentTags;
    /**
     * Index of the last page that was reported to analytics. It starts at 0, which is the feed
     * page.
     */
    private int mLastIndex;

    public FriendsTabsAdapter(MainTabletActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        mActivity = activity;
        mViewPager = pager;
        // With only two pages, a limit of 2 keeps both fragments alive, so swiping does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(this);
    }

    @Override
    public int getCount() {
        //feed and gallery
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        AbstractUpdatesFragment fragment = null;
        // Any position other than 0 or 1 falls through and returns null.
        switch (position) {
            case 0:
                fragment = new FriendsFeedFragment();
                break;
            case 1:
                fragment = new FriendsGalleryFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getIconResId(int index) {
        // Only index 0 gets the feed icon, and every other index gets the photos icon.
        if (index == 0) {
            return R.drawable.ic_tab_feed;
        } else {
            return R.drawable.ic_tab_photos;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reattaches an existing fragment or creates one through getItem.
        // Either way the fragment ends up with a tag, and that tag is recorded here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        if (null == mFragmentTags) {
            mFragmentTags = new SparseArray<String>(getCount());
        }
        mFragmentTags.put(position, fragment.getTag());
        return fragment;
    }

    public Fragment getFragment(int position) {
        Fragment fragment = null;
        // Returns null until the page has been instantiated at least once. With two pages, both
        // tags are normally present after the pager's first layout.
        if ((null != mFragmentTags) && (position < mFragmentTags.size())) {
            fragment = mActivity.getSupportFragmentManager().findFragmentByTag(mFragmentTags.get(position));
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //if the swipe is finished
        if (positionOffset == 0.0f) {
            // This logs only when the page has settled on a different index than the one last
            // recorded. Because onPageSelected already updates mLastIndex, settling on a page it
            // just reported does not log it a second time.
            if (position != mLastIndex) {
                BanjoAnalytics.tagEvent(mActivity.getClass().getSimpleName(),
                        "Tab Switch", getFragment(position).getClass().getSimpleName());
                mLastIndex = position;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        Fragment fragment = getFragment(position);
        // The fragment may not be instantiated yet, so this logs only when one is found.
        // mLastIndex is updated either way.
        if (null != fragment) {
            BanjoAnalytics.tagEvent(mActivity.getClass().getSimpleName(),
                    "Tab Switch", fragment.getClass().getSimpleName());
        }
        mLastIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    public int getLastIndex() {
        return mLastIndex;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = "";
        // A non-zero resource id takes priority, and its string is looked up. Otherwise the
        // activity's plain title is used. Both are upper-cased with the default locale.
        if (0 != mActivity.getTabTitleId(position)) {
            title = StringUtils.upperCase(mActivity.getString(mActivity.getTabTitleId(position)), Locale.getDefault());
        } else {
            title = StringUtils.upperCase(mActivity.getTabTitle(position), Locale.getDefault());
        }
        return title;
    }
}
