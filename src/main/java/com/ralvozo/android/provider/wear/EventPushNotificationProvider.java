/*
 * Event notification tagged with the push source, built only from an event id, giving push paths
 * of the form /event/push/<push id>.
 */
package com.ralvozo.android.provider.wear;

public class EventPushNotificationProvider extends EventNotificationProvider {

    public EventPushNotificationProvider(final String eventId) {
        super(eventId);
    }

    @Override
    public String getEventSource() {
        return EventNotificationProvider.NOTIFICATION_PROVIDER_PUSH;
    }
}
