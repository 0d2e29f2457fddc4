/*
 * Binds EventHistoryFragment's list view from its layout. inject looks up event_history_list as a
 * required view and casts it to BanjoListView, and reset nulls the field so the view can be
 * released.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class EventHistoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.EventHistoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_history_list, "field 'mBanjoListView'");
    target.mBanjoListView = (BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.EventHistoryFragment target) {
    target.mBanjoListView = null;
  }
}
