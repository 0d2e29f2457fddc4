/*
 * Binds mListView to the BanjoListView with id list in the given source, and reset nulls the field
 * so the fragment releases the view.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class NotificationsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(NotificationsFragment target) {
    target.mListView = null;
  }
}
