/*
 * Binds EventSearchFragment's result list from event_search_list as a required view, and reset
 * nulls that field when the view is torn down.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class EventSearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.EventSearchFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_search_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.EventSearchFragment target) {
    target.mListView = null;
  }
}
