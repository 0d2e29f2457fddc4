/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.ralvozo.android.event;

public class ForceUpdateEvent {
}
