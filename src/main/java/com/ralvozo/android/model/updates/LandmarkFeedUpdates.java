/*
 * Fetches a landmark's feed with GET requests built from the landmark id, the next offset, the
 * query, the commit flag and the view referrer; it keeps no time cutoff.
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.updates.LandmarkFeedUpdatesRequest;

public class LandmarkFeedUpdates extends FeedUpdates<LandmarkFeedUpdatesRequest> {

    public LandmarkFeedUpdates(String id) {
        super(id);
    }

    @Override
    protected LandmarkFeedUpdatesRequest makeRequest(int direction) {
        return (LandmarkFeedUpdatesRequest) new LandmarkFeedUpdatesRequest(getId(), getNextOffset())
            .setQuery(getQuery()).setCommit(isCommit()).putReferrer(mViewReferrer).get(this);
    }
}
