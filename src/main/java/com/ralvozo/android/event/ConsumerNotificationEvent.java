/*
 * Event value that pairs a response type, a message and a push id with either an event id or a
 * social user. The two constructors differ only in that last field, so one of getEventId and
 * getUser is always null. Type, message and push id are final; user and event id are not, but
 * nothing here reassigns them.
 */
package com.ralvozo.android.event;

import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.snotifications.model.common.response.ResponseType;

public class ConsumerNotificationEvent {

    private final ResponseType mType;
    private final String mMessage;
    private final int mPushId;
    private SocialUser mUser;
    private String mEventId;

    public ConsumerNotificationEvent(final ResponseType type, final String message, String eventId, final int pushId) {
        mType = type;
        mMessage = message;
        mEventId = eventId;
        mPushId = pushId;
    }

    public ConsumerNotificationEvent(final ResponseType type, final String message, final SocialUser user, final int pushId) {
        mType = type;
        mMessage = message;
        mUser = user;
        mPushId = pushId;
    }

    public ResponseType getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getPushId() {
        return mPushId;
    }

    public SocialUser getUser() {
        return mUser;
    }

    public String getEventId() {
        return mEventId;
    }
}
