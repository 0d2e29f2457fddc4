/*
 * Pages through an event's photos with GET requests built from the event id, the next offset, the
 * view referrer and a before-timestamp fixed at each refresh.
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.updates.EventPhotoUpdatesRequest;

public class EventPhotoUpdates extends PhotoUpdates<EventPhotoUpdatesRequest> {

    /**
     * Stays 0, and is sent as 0, until the first refresh() sets it.
     */
    private long mBefore;

    public EventPhotoUpdates(String id) {
        super(id);
    }

    @Override
    protected EventPhotoUpdatesRequest makeRequest(int direction) {
        return (EventPhotoUpdatesRequest) new EventPhotoUpdatesRequest(getId(), getNextOffset()).setBefore(mBefore)
                .putReferrer(mViewReferrer).get(this);
    }

    @Override
    public void refresh() {
        mBefore = System.currentTimeMillis();
        super.refresh();
    }
}
