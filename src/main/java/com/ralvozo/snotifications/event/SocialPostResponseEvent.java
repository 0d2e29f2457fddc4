/*
 * Bus event type that carries one SocialPostResponse and hands it to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.SocialPostResponse;

public class SocialPostResponseEvent extends ResponseEvent<SocialPostResponse> {

    public SocialPostResponseEvent(SocialPostResponse response) {
        super(response);
    }
}
