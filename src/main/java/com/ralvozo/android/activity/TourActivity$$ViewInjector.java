/*
 * Binds TourActivity's page indicator and pager fields to their views by id and clears them again
 * in reset. findRequiredView fails when an id is missing, and the quoted field name appears in
 * that error.
 */
package com.ralvozo.android.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TourActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TourActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_indicator, "field 'mCirclePageIndicator'");
    target.mCirclePageIndicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  /**
   * Nulling both fields drops the references to the views once the target no longer needs them.
   */
  public static void reset(TourActivity target) {
    target.mCirclePageIndicator = null;
    target.mViewPager = null;
  }
}
