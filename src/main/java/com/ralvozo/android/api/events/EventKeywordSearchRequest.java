/*
 * Runs a keyword search with the inherited query, location, time window and offset, but aims it at
 * one event's feed, events/<eventId>/feed.
 */
package com.ralvozo.android.api.events;

import com.ralvozo.android.api.updates.KeywordSearchRequest;

public class EventKeywordSearchRequest extends KeywordSearchRequest {

    public EventKeywordSearchRequest(String query, double lat, double lon, long after, long before,
                                     int offset, String eventId) {
        super(query, lat, lon, after, before, offset);
        // Replaces the URL set by the superclass constructor, so it must come after the super
        // call.
        mUrl = "events/" + eventId + "/feed";
    }
}
