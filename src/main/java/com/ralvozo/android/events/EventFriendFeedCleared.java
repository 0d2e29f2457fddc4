package com.ralvozo.android.events;

/**
 * When friend feed had been cleared and must be populated again...
 */
public class EventFriendFeedCleared {

}
