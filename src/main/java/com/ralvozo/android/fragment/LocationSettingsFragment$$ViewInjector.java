/*
 * Binds the background-location switch and the warning view of LocationSettingsFragment by
 * resource id. findRequiredView fails with the quoted field description if an id is missing, and
 * reset nulls both fields so the views can be released.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoSwitch;

public class LocationSettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LocationSettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_switch, "field 'mBanjoSwitch'");
    target.mBanjoSwitch = (BanjoSwitch) view;

    view = finder.findRequiredView(source, R.id.location_warning_text, "field 'mWarningView'");
    target.mWarningView = view;
  }

  public static void reset(LocationSettingsFragment target) {
    target.mBanjoSwitch = null;
    target.mWarningView = null;
  }
}
