/*
 * Binds the single title view of a SettingListItem from a source, and reset clears that field
 * again.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class SettingListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.SettingListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.SettingListItem target) {
    target.mTitle = null;
  }
}
