/*
 * Requests only media items from an event's feed by adding filter=media to "events/<id>/feed",
 * with results parsed as PhotoUpdatesResponse, which drops items that have no media.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.http.BaseRequest;

public class EventPhotoUpdatesRequest extends BaseRequest<PhotoUpdatesResponse> {

    public EventPhotoUpdatesRequest(final String id, final int offset) {
        // Passes a limit of 0, so no limit parameter is sent.
        this(id, offset, 0);
    }

    public EventPhotoUpdatesRequest(final String id, final int offset, final int limit) {
        super("events/" + id + "/feed");
        setOffset(offset);
        addParam("filter", "media");

        if (limit > 0) {
            addParam("limit", limit);
        }
    }

    /**
     * Milliseconds are converted to whole seconds, and values of zero or below are ignored.
     */
    public EventPhotoUpdatesRequest setBefore(final long before) {
        if (before > 0) {
            addParam("before", before / 1000);
        }

        return this;
    }

    public EventPhotoUpdatesRequest setLimit(final int limit) {
        if (limit > 0) {
            addParam("limit", limit);
        }

        return this;
    }

    @Override
    protected Class<PhotoUpdatesResponse> getResponseClass() {
        return PhotoUpdatesResponse.class;
    }
}
