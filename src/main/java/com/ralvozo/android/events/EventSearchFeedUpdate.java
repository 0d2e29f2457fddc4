package com.ralvozo.android.events;

/**
 * When we have new search feed results available.
 */
public class EventSearchFeedUpdate extends EventFeedUpdated {

}
