/*
 * Binds the settings list view of a SettingsFragment by layout id through the ButterKnife finder,
 * casting it to BanjoListView; reset clears the field.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class SettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(SettingsFragment target) {
    target.mListView = null;
  }
}
