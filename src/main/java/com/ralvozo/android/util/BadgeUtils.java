package com.ralvozo.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventBadgeUpdated;
import com.elririo.httpclient.HttpResponse;

import java.util.List;
import java.util.Map;

public class BadgeUtils {

    /**
     * -1 means the count has not been loaded yet. The getters read preferences whenever the cached
     * value is negative.
     */
    private static int notificationsCount = -1;
    private static int chatsCount = -1;

    private static final String HEADER_NEW_NOTIFICATIONS = "X-Banjo-New-Notifications";
    private static final String HEADER_NEW_CHATS = "X-Banjo-New-Chats";
    private static final String BADGE_PREFS_NAME = "prefs.badge";
    private static final String NOTIFICATIONS_KEY = "prefs.badge.notifications";
    private static final String CHATS_KEY = "prefs.badge.chats";

    /**
     * Only the first value of each header is used, and a non-numeric value makes parseInt throw
     * NumberFormatException. A missing header leaves that count unchanged.
     */
    public static void processBadges(HttpResponse response) {
        if (response != null) {
            Map<String, List<String>> headers = response.getHeaders();
            List<String> header = headers.get(HEADER_NEW_NOTIFICATIONS);

            if (header != null) {
                setNewNotificationsCount(Integer.parseInt(header.get(0)));
            }
            header = headers.get(HEADER_NEW_CHATS);
            if (header != null) {
                setNewChatsCount(Integer.parseInt(header.get(0)));
            }
        }
    }

    /**
     * The old count is read after the new one is written to preferences. If the cache was not
     * loaded yet, the getter reads the value just stored, so old and new are equal (for example 3
     * and 3).
     */
    public static void setNewNotificationsCount(int count) {
        // commit() writes synchronously before it returns.
        getBadgePrefs().edit().putInt(NOTIFICATIONS_KEY, count).commit();
        int lastNotificationsCount = getNewNotificationsCount();
        notificationsCount = count;
        // The chat count has not changed, so it is passed as both its old and its new value.
        notifyBadgeUpdated(lastNotificationsCount, notificationsCount, getNewChatsCount(),
                getNewChatsCount());
    }

    /**
     * This works on the cached field directly, so the count should be read first. For example, 4
     * becomes 3 and the event reports 4 to 3.
     */
    public static void decrementNewNotificationsCount() {
        notificationsCount--;
        getBadgePrefs().edit().putInt(NOTIFICATIONS_KEY, notificationsCount).commit();
        notifyBadgeUpdated(notificationsCount + 1, notificationsCount, getNewChatsCount(),
                getNewChatsCount());
    }

    public static void setNewChatsCount(int count) {
        getBadgePrefs().edit().putInt(CHATS_KEY, count).commit();
        int lastChatsCount = getNewChatsCount();
        chatsCount = count;
        notifyBadgeUpdated(getNewNotificationsCount(), getNewNotificationsCount(), lastChatsCount,
                chatsCount);
    }

    public static void decrementNewChatsCount() {
        chatsCount--;
        getBadgePrefs().edit().putInt(CHATS_KEY, chatsCount).commit();
        notifyBadgeUpdated(getNewNotificationsCount(), getNewNotificationsCount(),
                chatsCount + 1,
                chatsCount);
    }

    public static int getTotal() {
        return getNewNotificationsCount() + getNewChatsCount();
    }

    public static int getNewNotificationsCount() {
        if (notificationsCount < 0) {
            notificationsCount = getBadgePrefs().getInt(NOTIFICATIONS_KEY, 0);
        }
        return notificationsCount;
    }

    public static int getNewChatsCount() {
        if (chatsCount < 0) {
            chatsCount = getBadgePrefs().getInt(CHATS_KEY, 0);
        }
        return chatsCount;
    }

    /**
     * The preferences are opened on each call from the application context.
     */
    private static SharedPreferences getBadgePrefs() {
        return BanjoApplication.getContext()
            .getSharedPreferences(BADGE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void notifyBadgeUpdated(final int oldNotificationCount,
        final int newNotificationCount, final int oldChatCount, final int newChatCount) {

        BusProvider.get().post(
            new EventBadgeUpdated(oldNotificationCount, newNotificationCount, oldChatCount,
                newChatCount));
    }
}
