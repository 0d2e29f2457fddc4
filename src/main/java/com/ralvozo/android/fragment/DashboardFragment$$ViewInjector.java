/*
 * Binds DashboardFragment's list and grid from the source when present. Both lookups are optional,
 * so either may stay null depending on the layout, and reset nulls both.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class DashboardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DashboardFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.list);
    target.mListView = (BanjoListView) view;
    view = finder.findOptionalView(source, R.id.grid);
    target.mGridView = (GridView) view;
  }

  public static void reset(DashboardFragment target) {
    target.mListView = null;
    target.mGridView = null;
  }
}
