/*
 * Bus event type that carries one ConnectionResponse and hands it to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.ConnectionResponse;

public class ConnectionResponseEvent extends ResponseEvent<ConnectionResponse> {

    public ConnectionResponseEvent(ConnectionResponse response) {
        super(response);
    }
}
