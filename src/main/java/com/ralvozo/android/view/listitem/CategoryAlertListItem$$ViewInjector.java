/*
 * Binds the title and mute checkbox of a CategoryAlertListItem by id from the source, and reset
 * nulls both fields.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class CategoryAlertListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.CategoryAlertListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // The checkbox id here is mute_checkbox, not the mute_icon id used by alert rows, so the
    // layout must contain that id.
    view = finder.findRequiredView(source, R.id.mute_checkbox, "field 'mMuteCheckBox'");
    target.mMuteCheckBox = (CheckBox) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.CategoryAlertListItem target) {
    target.mTitle = null;
    target.mMuteCheckBox = null;
  }
}
