/*
 * Keeps one static list of notifications, ordered newest first after each insert, with a viewed
 * flag that callers can set on every entry and test for any unviewed one. put or putAll creates
 * the list on first use, so get returns null until one of them has run. clear empties the list but
 * keeps the instance.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.model.node.BanjoNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//TODO - would you want this to somehow index off of the unread property?
public class BanjoNotifications {


	private static ArrayList<BanjoNotification> sCache;

	/**
	 * Reverses the createdAt order, so a notification created later sorts before an older one.
	 */
	public static Comparator<BanjoNotification> notificationComparator = new Comparator<BanjoNotification>() {
		@Override
		public int compare(BanjoNotification lhs, BanjoNotification rhs) {
			return lhs.getCreatedAt().compareTo(rhs.getCreatedAt()) * -1;
		}
	};

	public BanjoNotifications() {
		super();
	}

	/**
	 * Skips entries the cache already contains by equals, then re-sorts the whole list once after
	 * all additions.
	 */
	public static void putAll(ArrayList<BanjoNotification> notifications) {
		if (sCache == null) {
			sCache = new ArrayList<BanjoNotification>();
		}

		for (BanjoNotification notification : notifications) {
			if (!sCache.contains(notification)) {
				sCache.add(notification);
			}
		}
		Collections.sort(sCache, notificationComparator);
	}

	public static void put(BanjoNotification notification) {
		if (sCache == null) {
			sCache = new ArrayList<BanjoNotification>();
		}

		if (!sCache.contains(notification)) {
			sCache.add(notification);
		}

		Collections.sort(sCache, notificationComparator);
	}

	public static ArrayList<BanjoNotification> get() {
		return sCache;
	}

	public static void viewAll() {
		if (sCache != null) {
			for (BanjoNotification notification : sCache) {
				notification.setViewed(true);
			}
		}
	}

	/**
	 * True as soon as one cached notification is not viewed; false for a null or empty cache.
	 */
	public static boolean hasNew() {
		if (sCache != null) {
			for (BanjoNotification lNotification : sCache) {
				if (!lNotification.isViewed()) {
					return true;
				}
			}
		}
		return false;
	}

	public static void clear() {
		if (sCache != null) {
			sCache.clear();
		}
	}

}
