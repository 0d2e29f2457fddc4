/*
 * Binds the dashboard's views by first running the drawer activity's binding and then adding the
 * optional context drawer; reset clears them in the same order.
 */
package com.ralvozo.android.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class DashboardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.activity.DashboardActivity target, Object source) {
    BaseDrawerActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // Optional lookup: the field is null on layouts without this container.
    view = finder.findOptionalView(source, R.id.context_drawer);
    target.mContextDrawer = (ViewGroup) view;
  }

  public static void reset(com.ralvozo.android.activity.DashboardActivity target) {
    BaseDrawerActivity$$ViewInjector.reset(target);
    target.mContextDrawer = null;
  }
}
