/*
 * Bus event type that carries one AlertUpdateResponse and hands it to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.AlertUpdateResponse;

public class AlertUpdateResponseEvent extends ResponseEvent<AlertUpdateResponse> {

    public AlertUpdateResponseEvent(AlertUpdateResponse response) {
        super(response);
    }
}
