/*
 * Bus event type that carries one FriendAlertResponse and hands it to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.FriendAlertResponse;

public class FriendAlertResponseEvent extends ResponseEvent<FriendAlertResponse> {

    public FriendAlertResponseEvent(FriendAlertResponse response) {
        super(response);
    }
}
