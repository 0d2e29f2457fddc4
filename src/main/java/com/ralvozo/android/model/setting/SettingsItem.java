/*
 * Contract every settings row follows: its section, its title resource and its click action.
 */
package com.ralvozo.android.model.setting;

import android.support.v4.app.FragmentActivity;

public interface SettingsItem {

    public SettingsSection getGroup();
    public int getTitleId();

    public void performClick(FragmentActivity context, String tagName);
}
