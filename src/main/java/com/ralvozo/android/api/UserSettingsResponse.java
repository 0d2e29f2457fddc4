/*
 * Holds user settings parsed from JSON: alert radius, location privacy, four notification switches
 * and the date until which friend alerts are paused. Location privacy is kept twice, as the raw
 * string and as a LocationPrivacy value, and setLocationPrivacy sets both together.
 */
package com.ralvozo.android.api;

import com.ralvozo.android.model.enumeration.LocationPrivacy;
import com.ralvozo.android.util.JsonDateParser;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class UserSettingsResponse extends AbstractResponse {

    /**
     * As a primitive, the radius reads 0.0 when the key is absent, unlike the request, where
     * negative values mean unset.
     */
    @JsonProperty("friend_alert_radius")
    private double mFriendAlertRadius;

    @JsonProperty("location_privacy")
    private String locationPrivacy;
    /**
     * Only setLocationPrivacy assigns this, converting the raw string, so it stays null until that
     * setter runs.
     */
    private LocationPrivacy mLocationPrivacy;

    /**
     * The four switches start as true, so a key missing from the JSON leaves that alert enabled.
     */
    @JsonProperty("friend_join_alert_notifications")
    private boolean mFriendJoinAlertEnabled = true;
    @JsonProperty("friend_alert_notifications")
    private boolean mFriendAlertEnabled = true;
    @JsonProperty("event_notifications")
    private boolean mEventAlertEnabled = true;
    @JsonProperty("chat_notifications")
    private boolean mChatAlertEnabled = true;

    /**
     * Uses JsonDateParser instead of default date handling, and stays null when the key is absent.
     */
    @JsonProperty("friend_alerts_paused_until")
    @JsonDeserialize(using = JsonDateParser.class)
    private Date mFriendAlertsPausedUntil;

    public double getFriendAlertRadius() {
        return mFriendAlertRadius;
    }

    public void setFriendAlertRadius(double radius) {
        mFriendAlertRadius = radius;
    }

    public String getLocationPrivacyString() {
        return locationPrivacy;
    }

    public LocationPrivacy getLocationPrivacy() {
        return mLocationPrivacy;
    }

    /**
     * Updates the raw string and the converted value together through LocationPrivacy.from, so the
     * two getters agree after each call.
     */
    public void setLocationPrivacy(String privacyString) {
        locationPrivacy = privacyString;
        mLocationPrivacy = LocationPrivacy.from(locationPrivacy);
    }

    public boolean isFriendJoinAlertEnabled() {
        return mFriendJoinAlertEnabled;
    }

    public void setFriendJoinAlertEnabled(boolean enabled) {
        mFriendJoinAlertEnabled = enabled;
    }

    public boolean isFriendAlertEnabled() {
        return mFriendAlertEnabled;
    }

    public void setFriendAlertEnabled(boolean enabled) {
        mFriendAlertEnabled = enabled;
    }

    public boolean isEventAlertEnabled() {
        return mEventAlertEnabled;
    }

    public void setEventAlertEnabled(boolean enabled) {
        mEventAlertEnabled = enabled;
    }

    public boolean isChatAlertEnabled() {
        return mChatAlertEnabled;
    }

    public void setChatAlertEnabled(boolean enabled) {
        mChatAlertEnabled = enabled;
    }

    public Date getFriendAlertsPausedUntil() {
        return mFriendAlertsPausedUntil;
    }

    public void setFriendAlertsPausedUntil(Date pauseUntil) {
        mFriendAlertsPausedUntil = pauseUntil;
    }
}
