/*
 * Collects changes for the "settings" endpoint through chainable put methods. Each put adds one
 * parameter and returns this, and settings never put are not sent. The reply parses into a
 * StatusResponse.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.enumeration.LocationPrivacy;

/**
 * User Settings Request
 * 
 */
public class UserSettingsRequest extends BaseRequest<StatusResponse> {

    public UserSettingsRequest() {
	    super("settings");
    }
    
    public UserSettingsRequest putFriendAlertRadius(float radius) {
        addParam("friend_alert_radius", radius);
        return this;
    }

    public UserSettingsRequest putLocationPrivacy(LocationPrivacy privacy) {
        // Sent as the enum's toString text, so privacy must not be null.
        addParam("location_privacy", privacy.toString());
        return this;
    }

    public UserSettingsRequest putFriendAlertsEnabled(boolean enabled) {
        addParam("friend_alert_notifications", enabled);
        return this;
    }

    public UserSettingsRequest putEventAlertsEnabled(boolean enabled) {
        addParam("event_notifications", enabled);
        return this;
    }

	@Override
    protected Class<StatusResponse> getResponseClass() {
        return StatusResponse.class;
    }

}
