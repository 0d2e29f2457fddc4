/*
 * Holds paging options for an event feed, mapped by Gson to event_id, offset, limit and before.
 * The two-argument constructor starts at offset 0 with a limit of 10. The chaining setters can
 * change offset, limit and before afterwards.
 */
package com.ralvozo.snotifications.model.common.message;

import com.google.gson.annotations.SerializedName;

public class EventFeedOptions {

    @SerializedName("event_id")
    public String eventId;

    @SerializedName("offset")
    public int offset;

    @SerializedName("limit")
    public int limit;

    @SerializedName("before")
    public long before;

    public EventFeedOptions() {

    }

    /**
     * The no-argument constructor leaves offset, limit and before at 0 and eventId null; this one
     * sets offset to 0 and limit to 10, for example new EventFeedOptions("e1", t) asks for the
     * first 10 items.
     */
    public EventFeedOptions(String eventId, long before) {
        this();
        this.eventId = eventId;
        this.offset = 0;
        this.limit = 10;
        this.before = before;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getOffset() {
        return offset;
    }

    public EventFeedOptions setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public EventFeedOptions setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public long getBefore() {
        return before;
    }

    public EventFeedOptions setBefore(long before) {
        this.before = before;
        return this;
    }
}
