/*
 * Bus event type carrying one MeResponse, handed to ResponseEvent.
 */
package com.ralvozo.snotifications.event;

import com.ralvozo.snotifications.model.common.response.MeResponse;

public class MeResponseEvent extends ResponseEvent<MeResponse> {

    public MeResponseEvent(MeResponse response) {
        super(response);
    }
}
