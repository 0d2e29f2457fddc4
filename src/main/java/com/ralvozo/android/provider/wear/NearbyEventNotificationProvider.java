/*
 * Event notification tagged with the nearby source, built only from an event id, giving push paths
 * of the form /event/nearby/<push id>.
 */
package com.ralvozo.android.provider.wear;

public class NearbyEventNotificationProvider extends EventNotificationProvider {

    public NearbyEventNotificationProvider(final String eventId) {
        super(eventId);
    }

    @Override
    public String getEventSource() {
        return EventNotificationProvider.NOTIFICATION_PROVIDER_NEARBY;
    }
}
