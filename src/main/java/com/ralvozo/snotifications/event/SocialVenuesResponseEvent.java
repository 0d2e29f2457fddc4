/*
 * Bus event type that carries one SocialVenuesResponse and hands it to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.SocialVenuesResponse;

public class SocialVenuesResponseEvent extends ResponseEvent<SocialVenuesResponse> {

    public SocialVenuesResponseEvent(SocialVenuesResponse response) {
        super(response);
    }
}
