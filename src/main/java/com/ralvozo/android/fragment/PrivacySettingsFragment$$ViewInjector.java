/*
 * Copies the privacy radio group and its three option buttons, each found by resource id in a
 * source, into the settings fragment's fields. Each view is cast to its field's type as it is
 * assigned. Reset sets all four fields back to null, so the fragment stops holding the views of a
 * layout that has been torn down.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class PrivacySettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.PrivacySettingsFragment target, Object source) {
    View view;
    // The group carries the change listener; the three buttons are checked one by one to match the
    // stored setting.
    view = finder.findRequiredView(source, R.id.setting_group, "field 'mSettingGroup'");
    target.mSettingGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.setting_private, "field 'mSettingPrivate'");
    target.mSettingPrivate = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_friends, "field 'mSettingFriends'");
    target.mSettingFriends = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_global, "field 'mSettingGlobal'");
    target.mSettingGlobal = (RadioButton) view;
  }

  public static void reset(com.ralvozo.android.fragment.PrivacySettingsFragment target) {
    target.mSettingGroup = null;
    target.mSettingPrivate = null;
    target.mSettingFriends = null;
    target.mSettingGlobal = null;
  }
}
