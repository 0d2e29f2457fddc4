/*
 * Status request to the relative "settings" endpoint that sets one notification flag. The flag is
 * keyed by one of the constants, which match the boolean JSON keys read back in
 * UserSettingsResponse.
 */
package com.ralvozo.android.api;

import android.text.TextUtils;

public class UserAlertSettingsRequest extends StatusRequest {

    public static final String KEY_FRIEND_JOIN = "friend_join_alert_notifications";
    public static final String KEY_FRIEND_ALERT = "friend_alert_notifications";
    public static final String KEY_EVENT_ALERT = "event_notifications";
    public static final String KEY_CHAT_ALERT = "chat_notifications";

    public UserAlertSettingsRequest(String key, boolean value) {
        mUrl = "settings";
        // A null or empty key adds no parameter, so no setting is included.
        if (!TextUtils.isEmpty(key)) {
            setParameter(key, value);
        }
    }
}
