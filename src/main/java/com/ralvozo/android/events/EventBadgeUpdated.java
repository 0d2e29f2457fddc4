/*
 * Immutable bus event with notification and chat counts before and after an update, e.g. old 2 and
 * new 5 notifications differ by 3.
 */
package com.ralvozo.android.events;

public class EventBadgeUpdated {

    private final int mOldNotifications;
    private final int mNewNotifications;
    private final int mOldChats;
    private final int mNewChats;

    /**
     * Order is old then new notifications, then old then new chats; swapped ints still compile.
     */
    public EventBadgeUpdated(int oldNotifications, int newNotifications, int oldChats,
            int newChats) {
        mOldNotifications = oldNotifications;
        mNewNotifications = newNotifications;
        mOldChats = oldChats;
        mNewChats = newChats;
    }

    public int getOldNotifications() {
        return mOldNotifications;
    }

    public int getNewNotifications() {
        return mNewNotifications;
    }

    public int getOldChats() {
        return mOldChats;
    }

    public int getNewChats() {
        return mNewChats;
    }

}
