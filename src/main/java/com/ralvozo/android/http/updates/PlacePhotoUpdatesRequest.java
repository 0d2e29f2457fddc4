/*
 * Requests only media items from a place's feed, using "places/<id>/feed" with filter=media, with
 * results parsed as PhotoUpdatesResponse. A limit is sent only when it is positive, and the
 * two-argument constructor passes 0, so it sends none.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.http.BaseRequest;

public class PlacePhotoUpdatesRequest extends BaseRequest<PhotoUpdatesResponse> {

    public PlacePhotoUpdatesRequest(final String id, final int offset) {
        this(id, offset, 0);
    }

    public PlacePhotoUpdatesRequest(final String id, final int offset, final int limit) {
        super("places/" + id + "/feed");
        setOffset(offset);
        addParam("filter", "media");

        if (limit > 0) {
            addParam("limit", limit);
        }
    }

    @Override
    protected Class<PhotoUpdatesResponse> getResponseClass() {
        return PhotoUpdatesResponse.class;
    }
}
