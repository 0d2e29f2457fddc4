/*
 * Holds the result of an alert update: an id, a social update and a social user, mapped by Gson to
 * id, update and user. Like every Response it keeps the inherited status. It names
 * AlertUpdateResponseEvent as the event class it is delivered with.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.AlertUpdateResponseEvent;
import com.ralvozo.snotifications.event.ResponseEvent;
import com.ralvozo.snotifications.model.common.ConsumerSocialUpdate;
import com.ralvozo.snotifications.model.common.ConsumerSocialUser;
import com.google.gson.annotations.SerializedName;

public class AlertUpdateResponse extends Response {

    @SerializedName("id")
    private String mId;

    @SerializedName("update")
    private ConsumerSocialUpdate mUpdate;

    @SerializedName("user")
    private ConsumerSocialUser mUser;

    public AlertUpdateResponse() {

    }

    public ConsumerSocialUser getUser() {
        return mUser;
    }

    public void setUser(ConsumerSocialUser user) {
        mUser = user;
    }

    public ConsumerSocialUpdate getUpdate() {
        return mUpdate;
    }

    public AlertUpdateResponse setUpdate(ConsumerSocialUpdate update) {
        mUpdate = update;
        return this;
    }

    public String getId() {
        return mId;
    }

    public AlertUpdateResponse setId(String id) {
        mId = id;
        return this;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return AlertUpdateResponseEvent.class;
    }
}
