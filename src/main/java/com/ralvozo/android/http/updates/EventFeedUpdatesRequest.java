/*
 * Builds the feed request for one event, using the path "events/<id>/feed" and starting at the
 * given offset, with results parsed as a FeedUpdatesResponse. Optional setters can be chained, and
 * each one adds its parameter only when it carries a value.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.util.StringUtils;

public class EventFeedUpdatesRequest extends BaseRequest<FeedUpdatesResponse> {

    public EventFeedUpdatesRequest(final String id, final int offset) {
        super("events/" + id + "/feed");
        setOffset(offset);
    }

    /**
     * Input is in milliseconds and is sent as whole seconds; for example, 1500 becomes 1. Zero or
     * negative values add nothing.
     */
    public EventFeedUpdatesRequest setAfter(final long after) {
        if (after > 0) {
            addParam("after", after / 1000);
        }

        return this;
    }

    public EventFeedUpdatesRequest setBefore(final long before) {
        if (before > 0) {
            addParam("before", before / 1000);
        }

        return this;
    }

    /**
     * Blank or whitespace-only queries are dropped, so they never narrow the feed.
     */
    public EventFeedUpdatesRequest setQuery(final String query) {
        if (StringUtils.isNotBlank(query)) {
            addParam("query", query);
        }

        return this;
    }

    /**
     * Only true is sent; false leaves the parameter out instead of sending it.
     */
    public EventFeedUpdatesRequest setCommit(final boolean commit) {
        if (commit) {
            addParam("commit", commit);
        }

        return this;
    }

    @Override
    protected Class<FeedUpdatesResponse> getResponseClass() {
        return FeedUpdatesResponse.class;
    }
}
