/*
 * Shows a set of fragments as swipeable pages with a tab strip above them. onCreate picks the
 * starting page from saved state or from the "extra.key.page" intent extra, builds the adapter
 * from the subclass's getFragments, wires the pager, indicator and listeners, and then jumps to
 * that page. mCurrentPage follows each page selection and is written back on save, so the same tab
 * returns after recreation.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.AbsFragmentPagerAdapter;
import com.ralvozo.android.adapter.BanjoFragmentPagerAdapter;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.viewpagerindicator.TabPageIndicator;

public abstract class BaseTabsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        TabPageIndicator.OnTabReselectedListener {

    @InjectView(R.id.pager) ViewPager mPager;
    @InjectView(R.id.pager_indicator) TabPageIndicator mPageIndicator;

    protected BanjoFragmentPagerAdapter mPagerAdapter;
    /**
     * Index of the selected page; it is set before the adapter exists and onPageSelected keeps it
     * in step.
     */
    protected int mCurrentPage;

    protected abstract BaseFragment[] getFragments();

    protected abstract int getContentLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());

        if (savedInstanceState != null) {
            // Runs before getFragments, so a subclass can restore state that decides which pages
            // to build.
            onRecreateInstance(savedInstanceState);
        } else {
            mCurrentPage = getIntent().getIntExtra("extra.key.page", 0);
        }

        mPagerAdapter = new BanjoFragmentPagerAdapter(this, getFragments());
        mPager.setAdapter(mPagerAdapter);

        mPageIndicator.setViewPager(mPager);
        mPageIndicator.setOnPageChangeListener(this);
        mPageIndicator.setOnTabReselectedListener(this);

        mPager.setCurrentItem(mCurrentPage);
    }

    protected void onRecreateInstance(Bundle savedInstanceState) {
        mCurrentPage = savedInstanceState.getInt("extra.key.page");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra.key.page", mCurrentPage);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        mCurrentPage = i;
        // Tags the switch under this screen's name together with the tag name of the page now
        // shown.
        BanjoAnalytics.tag(getTagName(), "Switch", mPagerAdapter.getItem(i).getTagName());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    protected BaseFragment getFragment(int id) {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(id);
    }

    protected BaseFragment getCurrentFragment() {
        BaseFragment fragment = null;
        if (mPagerAdapter.getCount() > 0) {
            // Looks the page up by a tag built from the pager id and the current index, so it
            // returns null while the adapter has no pages or that page has not been added yet.
            String tag = AbsFragmentPagerAdapter.makeFragmentName(R.id.pager, mPager.getCurrentItem());
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        }

        return fragment;
    }

    @Override
    public void onTabReselected(int position) {
    }
}
