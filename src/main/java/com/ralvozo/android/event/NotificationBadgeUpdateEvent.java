/*
 * Marker event with no state; it is identified only by type.
 */
package com.ralvozo.android.event;

public class NotificationBadgeUpdateEvent {
}
