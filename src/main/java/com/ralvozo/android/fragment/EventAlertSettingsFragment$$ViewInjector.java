/*
 * Binds the R.id.event_alert_list view to the fragment's mListView field through the Butter Knife
 * finder; findRequiredView fails if the view is absent, and reset nulls the field so the view can
 * be released.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class EventAlertSettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.EventAlertSettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_alert_list, "field 'mListView'");
    target.mListView = (com.ralvozo.android.view.widget.BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.EventAlertSettingsFragment target) {
    target.mListView = null;
  }
}
