/*
 * Keeps a process-wide list of friend alerts in one static list, sorted by user name, which the
 * first put or putAll creates. An add skips any alert already present by equals, and every add
 * re-sorts the list. get returns the live list itself, or null before anything has been added.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.model.node.FriendAlert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PausedAlerts {

    private static ArrayList<FriendAlert> sCache;
    /**
     * Orders alerts by their user's name with String.compareTo, so case matters: "Zoe" sorts
     * before "adam".
     */
    private static Comparator<FriendAlert> alertComparator = new Comparator<FriendAlert>() {
        @Override
        public int compare(FriendAlert lhs, FriendAlert rhs) {
            return lhs.getUser().getName().compareTo(rhs.getUser().getName());
        }
    };

    public static void putAll(ArrayList<FriendAlert> users) {
        if (sCache == null) {
            sCache = new ArrayList<FriendAlert>();
        }

        for (FriendAlert user : users) {
            if (!sCache.contains(user)) {
                sCache.add(user);
            }
        }

        // Sort by name
        Collections.sort(sCache, alertComparator);
    }

    public static void put(FriendAlert user) {
        if (sCache == null) {
            sCache = new ArrayList<FriendAlert>();
        }

        if (!sCache.contains(user)) {
            sCache.add(user);
        }

        // Sort by name
        Collections.sort(sCache, alertComparator);
    }

    public static boolean contains(FriendAlert user) {
        return (sCache == null) ? false : sCache.contains(user);
    }

    public static ArrayList<FriendAlert> get() {
        return sCache;
    }

    /**
     * Removing or clearing leaves the remaining entries in order, so no re-sort is needed here.
     */
    public static void remove(FriendAlert user) {
        if (sCache != null) {
            sCache.remove(user);
        }
    }

    public static void clear() {
        if (sCache != null) {
            sCache.clear();
        }
    }

}
