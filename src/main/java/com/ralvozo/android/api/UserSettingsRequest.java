/*
 * Updates settings at the relative "settings" endpoint and parses the reply as a
 * UserSettingsResponse. Each single-value constructor passes sentinels for the other values
 * (radius -1.0, privacy null, pause -1), so only the chosen setting becomes a parameter.
 */
package com.ralvozo.android.api;

import com.ralvozo.android.model.enumeration.LocationPrivacy;

public class UserSettingsRequest extends AbstractRequest<UserSettingsResponse> {

    public UserSettingsRequest() {
        this(-1.0, null, -1);
    }

    public UserSettingsRequest(double radius) {
        this(radius, null, -1);
    }

    public UserSettingsRequest(LocationPrivacy locationPrivacy) {
        this(-1.0, locationPrivacy, -1);
    }

    public UserSettingsRequest(long pauseUntilTimestamp) {
        this(-1.0, null, pauseUntilTimestamp);
    }

    public UserSettingsRequest(double radius, LocationPrivacy locationPrivacy, long pauseUntilTimestamp) {
        mUrl = "settings";

        // Any negative radius counts as unset. Zero is still sent.
        if (radius >= 0) {
            setParameter("friend_alert_radius", radius);
        }

        if (locationPrivacy != null) {
            setParameter("location_privacy", locationPrivacy.toString());
        }

        // A positive timestamp is sent as is, and exactly zero sends an empty string instead of a
        // number. A negative value, such as the -1 sentinel, sends nothing.
        if (pauseUntilTimestamp > 0) {
            setParameter("friend_alerts_paused_until", pauseUntilTimestamp);
        } else if (pauseUntilTimestamp == 0) {
            setParameter("friend_alerts_paused_until", "");
        }
    }

    @Override
    public Class<UserSettingsResponse> getEntityType() {
        return UserSettingsResponse.class;
    }
}
