/*
 * Binds the single title view of a SettingSpinnerListItem from a source, and reset nulls that
 * field again.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class SettingSpinnerListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.SettingSpinnerListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.SettingSpinnerListItem target) {
    target.mTitle = null;
  }
}
