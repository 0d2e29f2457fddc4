/*
 * Bus event type that carries one SocialEventResponse and hands it to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.SocialEventResponse;

public class SocialEventResponseEvent extends ResponseEvent<SocialEventResponse> {

    public SocialEventResponseEvent(SocialEventResponse response) {
        super(response);
    }
}
