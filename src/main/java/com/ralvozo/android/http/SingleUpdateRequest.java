/*
 * Fetches one social update by id, optionally nested under an event.
 */
package com.ralvozo.android.http;

public class SingleUpdateRequest extends BaseRequest<SingleUpdateResponse> {

    public SingleUpdateRequest(String updateId) {
        super("updates/" + updateId);
    }

    public SingleUpdateRequest(String updateId, String eventId) {
        // Path becomes events/<eventId>/updates/<updateId>, e.g. events/7/updates/99.
        super("events/" + eventId + "/" + "updates/" + updateId);
    }

    @Override
    protected Class<SingleUpdateResponse> getResponseClass() {
        return SingleUpdateResponse.class;
    }
}
