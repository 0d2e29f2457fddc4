/*
 * Loads an event's feed page by page with GET requests built from the event id, the next offset,
 * the query, the commit flag, the view referrer and a before-timestamp.
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.updates.EventFeedUpdatesRequest;

public class EventFeedUpdates extends FeedUpdates<EventFeedUpdatesRequest> {

    private long mBefore;

    public EventFeedUpdates(String id) {
        super(id);
    }

    @Override
    public void refresh() {
        // Taking the time before super.refresh() fixes one cutoff for every page built afterwards,
        // since mBefore changes only here.
        mBefore = System.currentTimeMillis();
        super.refresh();
    }

    @Override
    protected EventFeedUpdatesRequest makeRequest(int direction) {
        return (EventFeedUpdatesRequest) new EventFeedUpdatesRequest(getId(), getNextOffset()).setBefore(mBefore)
                .setQuery(getQuery()).setCommit(isCommit()).putReferrer(mViewReferrer).get(this);
    }
}
