/*
 * Bus event type that carries one SocialEventFeedResponse and hands it to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.SocialEventFeedResponse;

public class SocialEventFeedResponseEvent extends ResponseEvent<SocialEventFeedResponse> {

    public SocialEventFeedResponseEvent(SocialEventFeedResponse response) {
        super(response);
    }
}
