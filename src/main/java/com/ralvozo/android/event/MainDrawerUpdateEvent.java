/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.ralvozo.android.event;

public class MainDrawerUpdateEvent {
}
