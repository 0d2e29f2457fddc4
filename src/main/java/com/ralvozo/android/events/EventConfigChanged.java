package com.ralvozo.android.events;

/**
 * Marker event with no data, where subscribers react to its type alone.
 */
public class EventConfigChanged {
    // config has changed
}
