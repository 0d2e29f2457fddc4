/*
 * Builds a paged request for the event alert list, parsed into an EventAlertsResponse.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.util.StringUtils;

public class EventAlertsRequest extends BaseRequest<EventAlertsResponse> {

    public EventAlertsRequest(String query, int offset) {
        super("event_alerts");
        // A null or empty query is left out entirely.
        if (!StringUtils.isEmpty(query)) {
            addParam("query", query);
        }
        setOffset(offset);
    }

    @Override
    protected Class<EventAlertsResponse> getResponseClass() {
        return EventAlertsResponse.class;
    }
}
