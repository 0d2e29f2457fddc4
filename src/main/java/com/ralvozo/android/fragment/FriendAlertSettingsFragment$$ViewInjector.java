/*
 * Binds the friend alert list view into its fragment and clears it again. The lookup is required,
 * so a layout without that id fails at injection rather than leaving the field null.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

// Generated code from Butter Knife. Do not modify!
public class FriendAlertSettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendAlertSettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_alert_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  /**
   * Drops the view reference so the fragment does not hold a destroyed view.
   */
  public static void reset(FriendAlertSettingsFragment target) {
    target.mListView = null;
  }
}
