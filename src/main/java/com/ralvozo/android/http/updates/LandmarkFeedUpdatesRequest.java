/*
 * Builds the feed request for a place, using the path "places/<id>/feed" and starting at the given
 * offset, with results parsed as FeedUpdatesResponse. setQuery sends only non-blank text and
 * setCommit sends the flag only when it is true; both return this so calls can be chained.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.util.StringUtils;

public class LandmarkFeedUpdatesRequest extends BaseRequest<FeedUpdatesResponse> {

    public LandmarkFeedUpdatesRequest(final String id, final int offset) {
        super("places/" + id + "/feed");
        setOffset(offset);
    }

    public LandmarkFeedUpdatesRequest setQuery(final String query) {
        if (StringUtils.isNotBlank(query)) {
            addParam("query", query);
        }

        return this;
    }

    public LandmarkFeedUpdatesRequest setCommit(final boolean commit) {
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
