/*
 * Named group of settings rows with a title resource. SettingsUtils uses these objects as map
 * keys, and no equals is defined here. Rows therefore share a group only by using the same
 * constant.
 */
package com.ralvozo.android.model.setting;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;

public class SettingsSection {

    public static final SettingsSection HELP = new SettingsSection(R.string.help);
    public static final SettingsSection PRIVACY = new SettingsSection(R.string.privacy);
    public static final SettingsSection LEGAL = new SettingsSection(R.string.legal);
    public static final SettingsSection FRIENDS = new SettingsSection(R.string.friends);
    public static final SettingsSection EVENTS = new SettingsSection(R.string.events);
    public static final SettingsSection BETA = new SettingsSection(R.string.app_beta_name);
    public static final SettingsSection BEING_TESTED = new SettingsSection(R.string.being_tested);

    private int mTitleId;

    public SettingsSection(int titleId) {
        mTitleId = titleId;
    }

    public String getTitle() {
        // The title is looked up from the application context on each call, not stored.
        return BanjoApplication.getContext().getString(mTitleId);
    }

}
