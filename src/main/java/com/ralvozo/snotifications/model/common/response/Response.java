/*
 * Base for every response: it holds an integer status under the Gson key status and makes each
 * subclass name its ResponseEvent class. update does nothing here and is a hook that
 * FriendAlertResponse overrides.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.ResponseEvent;
import com.google.gson.annotations.SerializedName;

public abstract class Response {

    public static final int STATUS_NO_RESPONSE = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_NETWORK_ERROR = 1;
    public static final int STATUS_LOGIN_REQUIRED = 2;

    /**
     * Starts at STATUS_NO_RESPONSE, so isSuccess stays false until a status of 0 is set or
     * deserialized.
     */
    @SerializedName("status")
    private int mStatus = STATUS_NO_RESPONSE;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public boolean isSuccess() {
        return getStatus() == STATUS_OK;
    }

    public abstract Class<? extends ResponseEvent> getEventClass();

    public void update(Object toUpdate) {

    }
}
