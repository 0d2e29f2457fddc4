/*
 * Holds a static list of blocked users, created on first use, kept sorted by name and free of
 * duplicates as judged by equals. put and putAll share the same add-if-absent-then-sort step.
 * contains, remove and clear treat a list that was never created as empty.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.model.node.SocialUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BlockedUsers {

	private static ArrayList<SocialUser> sCache;
	private static Comparator<SocialUser> userComparator = new Comparator<SocialUser>() {
		@Override
		public int compare(SocialUser lhs, SocialUser rhs) {
			int result = 0;
			result = lhs.getName().compareTo(rhs.getName());
			return result;
		}
	};

	public BlockedUsers() {
		super();
	}

	public static void putAll(ArrayList<SocialUser> users) {
		if (sCache == null) {
			sCache = new ArrayList<SocialUser>();
		}

		// Each user is checked with contains before adding, so the list stays unique even when the
		// batch repeats a user.
		for (SocialUser user : users) {
			if (!sCache.contains(user)) {
				sCache.add(user);
			}
		}

		Collections.sort(sCache, userComparator);
	}

	public static void put(SocialUser user) {
		if (sCache == null) {
			sCache = new ArrayList<SocialUser>();
		}

		if (!sCache.contains(user)) {
			sCache.add(user);
		}

		Collections.sort(sCache, userComparator);
	}

	public static boolean contains(SocialUser user) {
		return sCache == null ? false : sCache.contains(user);
	}

	public static ArrayList<SocialUser> get() {
		return sCache;
	}

	public static void remove(SocialUser user) {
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
