package com.ralvozo.android.events;

/**
 * Marker event with no data, where only its type matters.
 */
public class EventFeedModuleError {
    // when there is an error requesting a feed module
}
