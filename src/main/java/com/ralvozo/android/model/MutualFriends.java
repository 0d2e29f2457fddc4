/*
 * Keeps mutual-friend lists for at most ten users in an LRU keyed by user id, and a persisted flag
 * saying whether the mutual-friends animation was shown. put merges new friends into any cached
 * list and re-sorts it by name. get and hasMutualFriends read the cache and change only its LRU
 * order. clear evicts the lists but leaves the preference flag.
 */
package com.ralvozo.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LruCache;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MutualFriends {

	/**
	 * Number of users whose mutual friends are kept in memory.
	 */
	private static final int MAX_CACHED = 10;

	private static final String PREFS_NAME = "prefs.mutualfriends";
	private static final String PREFS_KEY_SEEN_ANIMATION = "prefs.mutualfriends.animation";

	private static LruCache<String, ArrayList<SocialUser>> sMutualCache;

	public static void put(SocialUser user, ArrayList<SocialUser> friends) {
		if (sMutualCache == null) {
			sMutualCache = new LruCache<String, ArrayList<SocialUser>>(MAX_CACHED);
		}

		ArrayList<SocialUser> mutualFriends = sMutualCache.get(user.getId());
		if (mutualFriends == null) {
			// On the first put the caller's own list becomes the cache entry, so later merges and
			// the sort change that same list object.
			mutualFriends = friends;
			sMutualCache.put(user.getId(), mutualFriends);
		} else {
			for (SocialUser friend : friends) {
				if (!mutualFriends.contains(friend)) {
					mutualFriends.add(friend);
				}
			}
		}

		Collections.sort(mutualFriends, new Comparator<SocialUser>() {
			@Override
			public int compare(SocialUser lhs, SocialUser rhs) {
				int result = 0;
				result = lhs.getName().compareTo(rhs.getName());
				return result;
			}
		});

	}

	public static ArrayList<SocialUser> get(SocialUser user) {
		// Null for a null user or before anything is cached; otherwise the cached list itself, not
		// a copy.
		return sMutualCache == null || user == null ? null : sMutualCache.get(user.getId());
	}

	public static boolean hasMutualFriends(SocialUser user) {
		ArrayList<SocialUser> mutuals = get(user);
		return CollectionUtils.isNotEmpty(mutuals);
	}

	private static SharedPreferences getPrefs() {
		return BanjoApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean hasSeenAnimation() {
		return getPrefs().getBoolean(PREFS_KEY_SEEN_ANIMATION, false);
	}

	public static void setHasSeenAnimation(boolean shown) {
		// commit writes the preference synchronously before returning.
		getPrefs().edit().putBoolean(PREFS_KEY_SEEN_ANIMATION, shown).commit();
	}

	public static void clear() {
		if (sMutualCache != null) {
			sMutualCache.evictAll();
		}
	}

}
