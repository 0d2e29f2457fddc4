/*
 * Holds one page of an event feed: the event id, a list of update strings, a has_more flag and the
 * offset for the next page, mapped by Gson to event_id, updates, has_more and next_offset. It
 * names SocialEventFeedResponseEvent as its event class.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.ResponseEvent;
import com.ralvozo.snotifications.event.SocialEventFeedResponseEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialEventFeedResponse extends Response {

    @SerializedName("event_id")
    private String mEventId;

    @SerializedName("updates")
    private List<String> mUpdates;

    /**
     * When has_more and next_offset are absent from the JSON, they keep their defaults of false
     * and 0.
     */
    @SerializedName("has_more")
    private boolean mHasMore;

    @SerializedName("next_offset")
    private int mNextOffset;

    public SocialEventFeedResponse() {

    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public List<String> getUpdates() {
        return mUpdates;
    }

    public SocialEventFeedResponse setUpdates(List<String> updates) {
        mUpdates = updates;
        return this;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public int getNextOffset() {
        return mNextOffset;
    }

    public void setNextOffset(int nextOffset) {
        mNextOffset = nextOffset;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return SocialEventFeedResponseEvent.class;
    }
}
