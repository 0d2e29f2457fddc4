/*
 * Bus event carrying the friend alert setting's new state, fixed at construction.
 */
package com.ralvozo.android.events;

public class EventAlertSettingChanged {

    private boolean mFriendAlertEnabled;

    public EventAlertSettingChanged(boolean friendAlertEnabled) {
        mFriendAlertEnabled = friendAlertEnabled;
    }

    public boolean isFriendAlertEnabled() {
        return mFriendAlertEnabled;
    }

}
