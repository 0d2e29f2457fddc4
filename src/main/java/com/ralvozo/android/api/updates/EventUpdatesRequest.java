package com.ralvozo.android.api.updates;

import com.ralvozo.android.api.AbstractRequest;

public class EventUpdatesRequest extends AbstractRequest<EventUpdatesResponse> {

    /**
     * Times are in milliseconds and go out as whole seconds; 0 or less sends no bound.
     */
    public EventUpdatesRequest(String eventId, int offset, long after, long before) {
        super(offset);
        mUrl = "events/" + eventId + "/feed";
        if (after > 0) {
            setParameter("after", after / 1000);
        }
        if (before > 0) {
            setParameter("before", before / 1000);
        }
    }

    /**
     * Only updates that carry a photo or a video.
     */
    public void setFilterMedia() {
        setParameter("filter", "media");
    }

    /**
     * Only updates by the event's influencers.
     */
    public void setFilterInfluencer() {
        setParameter("filter", "influencer");
    }

    @Override
    public Class<EventUpdatesResponse> getEntityType() {
        return EventUpdatesResponse.class;
    }
}
