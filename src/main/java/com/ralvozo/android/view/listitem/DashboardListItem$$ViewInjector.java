/*
 * Binds the dashboard image and title of a DashboardListItem by id from the source, casting them
 * to the widget types; reset nulls both.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.AlternateTextView;
import com.ralvozo.android.view.widget.AspectImageView;

public class DashboardListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.DashboardListItem target, Object source) {
    View view;
    // The view at dashboard_image must be an AspectImageView, or the cast fails.
    view = finder.findRequiredView(source, R.id.dashboard_image, "field 'mDashboardImage'");
    target.mDashboardImage = (AspectImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (AlternateTextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.DashboardListItem target) {
    target.mDashboardImage = null;
    target.mTitle = null;
  }
}
