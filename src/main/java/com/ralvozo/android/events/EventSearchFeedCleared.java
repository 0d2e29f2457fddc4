/*
 * Bus event with no data, marking that the search feed was cleared.
 */
package com.ralvozo.android.events;

public class EventSearchFeedCleared {

}
