/*
 * Pager adapter over a list of fragments given up front that can grow later, taking page titles
 * and tab icons from each fragment. A title is the fragment's string resource, read through the
 * application context and upper-cased; a title id of 0 gives an empty title.
 */
package com.ralvozo.android.adapter;

import android.support.v4.app.FragmentActivity;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BanjoFragmentPagerAdapter extends AbsFragmentPagerAdapter implements IconPagerAdapter {

    private List<BaseFragment> mFragments;

    public BanjoFragmentPagerAdapter(FragmentActivity activity, BaseFragment... fragments) {
        super(activity.getSupportFragmentManager());
        // The array is copied into an ArrayList because Arrays.asList is fixed-size, and add would
        // then throw.
        mFragments = new ArrayList<BaseFragment>(Arrays.asList(fragments));
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getIconResId(int position) {
        return getItem(position).getIconResId();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int id = getItem(position).getTitleId();
        return id == 0
                ? ""
                : StringUtils.upperCase(BanjoApplication.getContext().getString(id));
    }

    @Override
    public BaseFragment getItem(int position) {
        return CollectionUtils.getItem(mFragments, position);
    }

    public void add(BaseFragment fragment) {
        mFragments.add(fragment);
        // Notifying tells the pager that getCount has grown, so the new page can be shown.
        notifyDataSetChanged();
    }
}
