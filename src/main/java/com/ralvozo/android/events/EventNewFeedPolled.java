/*
 * Bus event wrapping a polled EventUpdatesResponse.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.api.updates.EventUpdatesResponse;
import com.ralvozo.android.util.CollectionUtils;

public class EventNewFeedPolled {

    private EventUpdatesResponse mResponse;

    public EventNewFeedPolled(EventUpdatesResponse response) {
        mResponse = response;
    }

    public EventUpdatesResponse getResponse() {
        return mResponse;
    }

    /**
     * True only when the response exists and holds sponsored or regular updates, e.g. zero regular
     * and one sponsored counts.
     */
    public boolean hasNewContent() {
        return mResponse != null
                && (CollectionUtils.isNotEmpty(mResponse.getSponsoredUpdates())
                || CollectionUtils.isNotEmpty(mResponse.getUpdates()));
    }

}
