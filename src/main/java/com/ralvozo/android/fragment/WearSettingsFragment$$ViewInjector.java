/*
 * Binds the switch and warning text of WearSettingsFragment from a source view; findRequiredView
 * fails when either id is missing, naming the field in its error, and reset nulls both fields once
 * the view is gone.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoSwitch;

public class WearSettingsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, WearSettingsFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wear_switch, "field 'mBanjoSwitch'");
        target.mBanjoSwitch = (BanjoSwitch) view;
        view = finder.findRequiredView(source, R.id.warning_text, "field 'mWarningText'");
        target.mWarningText = (TextView) view;
    }

    public static void reset(WearSettingsFragment target) {
        target.mBanjoSwitch = null;
        target.mWarningText = null;
    }
}
