package com.ralvozo.android.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment pager adapter that exposes the tag its pages are added under.
 */
public abstract class AbsFragmentPagerAdapter extends FragmentPagerAdapter {

    public AbsFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The tag FragmentPagerAdapter gives the page at index in the pager with the given view id.
     */
    public static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
