/*
 * Binds PlaceListSectionFragment's list: inject looks up R.id.list through findRequiredView and
 * assigns it to mListView, and reset clears that reference.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class PlaceListSectionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaceListSectionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(PlaceListSectionFragment target) {
    target.mListView = null;
  }
}
