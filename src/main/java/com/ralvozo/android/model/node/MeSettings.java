/*
 * Holds the user's settings as the session reply delivers them: the friend alert radius, the
 * location privacy as a raw string, and four notification switches. The switches start as true in
 * their field initializers, and JSON only overwrites the keys it contains. Getters and setters
 * read and write the fields directly, except that location privacy is converted to its enum on
 * every read.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.model.enumeration.LocationPrivacy;
import com.google.gson.annotations.SerializedName;

/**
 * The user's settings as the session returns them. Notifications count as enabled when a key is
 * missing.
 */
public class MeSettings {

    /**
     * Stays 0 when the reply has no radius key.
     */
    @SerializedName("friend_alert_radius")
    float mFriendAlertRadius;

    @SerializedName("location_privacy")
    String mLocationPrivacy;

    /**
     * Gson builds the object through the implicit no-argument constructor, so this initializer
     * runs first and a missing key leaves the switch on; the same holds for the three switches
     * below.
     */
    @SerializedName("friend_alert_notifications")
    boolean mFriendAlertNotificationsEnabled = true;

    @SerializedName("event_notifications")
    boolean mEventNotificationsEnabled = true;

    @SerializedName("friend_join_alert_notifications")
    boolean mFriendJoinAlertNotificationsEnabled = true;

    @SerializedName("chat_notifications")
    boolean mChatNotificationsEnabled = true;

    public float getFriendAlertRadius() {
        return mFriendAlertRadius;
    }

    public void setFriendAlertRadius(float radius) {
        mFriendAlertRadius = radius;
    }

    public LocationPrivacy getLocationPrivacy() {
        // The raw string is converted on each call; the field itself keeps whatever string was
        // stored.
        return LocationPrivacy.from(mLocationPrivacy);
    }

    /**
     * Takes the raw string, so the value passed here is exactly what getLocationPrivacy later
     * converts.
     */
    public void setLocationPrivacy(String privacy) {
        mLocationPrivacy = privacy;
    }

    public boolean isFriendAlertNotificationsEnabled() {
        return mFriendAlertNotificationsEnabled;
    }

    public void setFriendAlertNotificationsEnabled(boolean enabled) {
        mFriendAlertNotificationsEnabled = enabled;
    }

    public boolean isEventNotificationsEnabled() {
        return mEventNotificationsEnabled;
    }

    public void setEventNotificationsEnabled(boolean enabled) {
        mEventNotificationsEnabled = enabled;
    }

    public boolean isFriendJoinAlertNotificationsEnabled() {
        return mFriendJoinAlertNotificationsEnabled;
    }

    public void setFriendJoinAlertNotificationsEnabled(boolean enabled) {
        mFriendJoinAlertNotificationsEnabled = enabled;
    }

    public boolean isChatNotificationsEnabled() {
        return mChatNotificationsEnabled;
    }

    public void setChatNotificationsEnabled(boolean enabled) {
        mChatNotificationsEnabled = enabled;
    }
}
