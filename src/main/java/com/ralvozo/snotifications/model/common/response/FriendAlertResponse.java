/*
 * Carries a list of friend alerts under the Gson key friend_alerts, and lets one changed alert be
 * swapped into that list in place through update.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.FriendAlertResponseEvent;
import com.ralvozo.snotifications.event.ResponseEvent;
import com.ralvozo.snotifications.model.common.ConsumerFriendAlert;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendAlertResponse extends Response {

    @SerializedName("friend_alerts")
    private List<ConsumerFriendAlert> mFriendAlerts;

    public FriendAlertResponse() {

    }

    public List<ConsumerFriendAlert> getFriendAlerts() {
        return mFriendAlerts;
    }

    public FriendAlertResponse setFriendAlerts(List<ConsumerFriendAlert> ConsumerFriendAlerts) {
        mFriendAlerts = ConsumerFriendAlerts;
        return this;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return FriendAlertResponseEvent.class;
    }

    /**
     * Walks the list and replaces the first element equal to toUpdate with toUpdate itself, then
     * stops, so at most one slot changes. A null list or no match leaves everything as it was.
     */
    @Override
    public void update(Object toUpdate) {
        if (mFriendAlerts == null) {
            return;
        }
        for (int i = 0; i < mFriendAlerts.size(); i++) {
            ConsumerFriendAlert friendAlert = mFriendAlerts.get(i);
            if (friendAlert.equals(toUpdate)) {
                mFriendAlerts.set(i, (ConsumerFriendAlert) toUpdate);
                break;
            }
        }
    }
}
