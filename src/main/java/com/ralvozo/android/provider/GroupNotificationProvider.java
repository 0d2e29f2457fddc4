/*
 * Groups notifications by title in a map from each title to the notifications posted under it. The
 * map is loaded once from "prefs.group.notifications" and written back whole after every change.
 * addNotification appends to a title's list and returns it, so the caller can show the whole
 * group. removeNotificationGroup drops one title, and removeAll empties both memory and storage.
 */
package com.ralvozo.android.provider;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.model.node.GroupNotification;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GroupNotificationProvider {

    public static final String PREFS_NAME = "prefs.group.notifications";

    public static final String KEY_NAME = "group.notifications";

    private final String TAG = this.getClass().getName();

    private final Pref mPref;

    private HashMap<String, List<GroupNotification>> mNotificationGroups;

    private static GroupNotificationProvider sGroupNotificationProvider;

    GroupNotificationProvider() {
        mPref = new Pref(PREFS_NAME);

        Type type = new TypeToken<HashMap<String, List<GroupNotification>>>() {
        }.getType();
        // The TypeToken carries the full generic map type, so the stored value comes back as lists
        // of GroupNotification rather than untyped objects.
        mNotificationGroups = mPref.get(KEY_NAME, type, new HashMap<String, List<GroupNotification>>());

    }

    public static GroupNotificationProvider get() {
        if (sGroupNotificationProvider == null) {
            sGroupNotificationProvider = new GroupNotificationProvider();
        }
        return sGroupNotificationProvider;
    }

    public List<GroupNotification> addNotification(int notificationId, String title, String description) {
        LoggerUtils.i(TAG, "Grouping Notification " + title + " " + description);

        List<GroupNotification> groupNotificationList = null;

        // If the title or the description is empty, nothing is stored and null is returned.
        if (StringUtils.isNotEmpty(description) && StringUtils.isNotEmpty(title)) {

            /* get a list of all notifications in this group */
            groupNotificationList = mNotificationGroups.get(title);
            // A missing or empty list is replaced by a new one. The first "Chat" notification
            // starts a list of one; the second makes it two, and both are returned.
            if (CollectionUtils.isEmpty(groupNotificationList)) {
                groupNotificationList = CollectionUtils.newArrayList();
            }

            /* add current notification */
            groupNotificationList.add(new GroupNotification(notificationId, title, description));

            /* put back to the master list and persist */
            mNotificationGroups.put(title, groupNotificationList);
            mPref.put(KEY_NAME, mNotificationGroups);
        }
        return groupNotificationList;
    }

    public List<GroupNotification> removeNotificationGroup(String title) {
        // Returns null when no group has this title, but the map is persisted anyway.
        List<GroupNotification> removedGroup = mNotificationGroups.remove(title);
        mPref.put(KEY_NAME, mNotificationGroups);
        return removedGroup;
    }

    public void removeAll() {
        mNotificationGroups.clear();
        mPref.clear();
    }
}
