/*
 * Binds a SwitchFieldView's label and BanjoSwitch to views found by id, and reset nulls both. Both
 * lookups are required, so a missing id fails injection with the quoted field description.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoSwitch;

public class SwitchFieldView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.SwitchFieldView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.field_text, "field 'mTextView'");
    target.mTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.field_switch, "field 'mSwitch'");
    target.mSwitch = (BanjoSwitch) view;
  }

  public static void reset(com.ralvozo.android.view.SwitchFieldView target) {
    target.mTextView = null;
    target.mSwitch = null;
  }
}
