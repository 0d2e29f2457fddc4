/*
 * Copies the search list view, found by resource id in a source, into the place search fragment;
 * reset clears that field again so the view is not held.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class PlaceSearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.PlaceSearchFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_search_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.PlaceSearchFragment target) {
    target.mListView = null;
  }
}
