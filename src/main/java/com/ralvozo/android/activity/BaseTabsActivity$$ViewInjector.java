/*
 * Binds the tabbed activity's pager and tab indicator views to its fields, and clears them again
 * in reset. Both views are looked up as required views, so a layout missing either one fails here
 * instead of leaving a null field.
 */
package com.ralvozo.android.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.viewpagerindicator.TabPageIndicator;

public class BaseTabsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.activity.BaseTabsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.pager_indicator, "field 'mPageIndicator'");
    target.mPageIndicator = (TabPageIndicator) view;
  }

  public static void reset(com.ralvozo.android.activity.BaseTabsActivity target) {
    target.mPager = null;
    target.mPageIndicator = null;
  }
}
