/*
 * Has no payload beyond the inherited status; it only names SocialPostResponseEvent as the event
 * class it is delivered with.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.ResponseEvent;
import com.ralvozo.snotifications.event.SocialPostResponseEvent;

public class SocialPostResponse extends Response {
    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return SocialPostResponseEvent.class;
    }
}
