/*
 * Parses a new session's id, user, settings and configurations, and after parsing pushes them into
 * shared state: the Me singleton and the configurations provider.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.model.node.MeSettings;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.ExperienceUtils;
import com.google.gson.annotations.SerializedName;

public class SessionResponse extends BaseResponse {

    @SerializedName("id")
    String mSessionId;

    @SerializedName("user")
    MeUser mMeUser;

    @SerializedName("configurations")
    BanjoConfigurations mConfigurations;

    @SerializedName("settings")
    MeSettings mSettings;

    public String getSessionId() {
        return mSessionId;
    }

    public MeUser getMeUser() {
        return mMeUser;
    }

    @Override
    protected void doAfterParsing(String responseContent) {
        super.doAfterParsing(responseContent);

        // Settings are attached to the user before it is stored; without a user, neither the user
        // nor the session id is stored.
        if (mMeUser != null) {
            mMeUser.setSettings(mSettings);
            Me.get().setMeUser(mMeUser);
            Me.get().setSessionId(mSessionId);
        }

        if (mConfigurations != null) {
            // Skipped when configurations are absent, leaving the provider and latest version
            // unchanged.
            BanjoConfigurationsProvider.get().setConfig(mConfigurations);

            // update the experience utils with the latest version
            ExperienceUtils.setLatestVersion(mConfigurations.getLatestVersion());
        }
    }
}
