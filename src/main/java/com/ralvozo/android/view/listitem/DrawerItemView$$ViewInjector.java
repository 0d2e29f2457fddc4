/*
 * Binds the title and badge views of a DrawerItemView from the source by id; reset sets both
 * fields to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.devspark.robototextview.widget.RobotoTextView;

public class DrawerItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.DrawerItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mSectionHeader'");
    target.mSectionHeader = (TextView) view;
    // The badge id must resolve to a RobotoTextView, since that is the cast applied.
    view = finder.findRequiredView(source, R.id.badge, "field 'mBadgeView'");
    target.mBadgeView = (RobotoTextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.DrawerItemView target) {
    target.mSectionHeader = null;
    target.mBadgeView = null;
  }
}
