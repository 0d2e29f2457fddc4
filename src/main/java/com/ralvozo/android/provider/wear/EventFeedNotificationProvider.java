/*
 * Event notification tagged with the feed source, so its push path becomes /event/feed/<push id>.
 * It can start from an already loaded feed response, which saves the fetch in isInitialized, or
 * from just an event id.
 */
package com.ralvozo.android.provider.wear;

import com.ralvozo.android.http.updates.FeedUpdatesResponse;

public class EventFeedNotificationProvider extends EventNotificationProvider {

    public EventFeedNotificationProvider(final FeedUpdatesResponse response) {
        super(response);
    }

    public EventFeedNotificationProvider(final String eventId) {
        super(eventId);
    }

    @Override
    public String getEventSource() {
        return EventNotificationProvider.NOTIFICATION_PROVIDER_FEED;
    }
}
