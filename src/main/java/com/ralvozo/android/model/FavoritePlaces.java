/*
 * Holds a static list of favourite places sorted by display name and decides whether two places
 * count as the same favourite through a looser match than equals. put and putAll append without
 * checking for duplicates, while get returns a new copy with equal duplicates dropped. findSimilar
 * and isFavorite use the loose match. remove drops entries that are equal or share a resource id.
 */
package com.ralvozo.android.model;

import android.text.TextUtils;

import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class FavoritePlaces {

	protected static ArrayList<FavoritePlace> sCache;

	private static Comparator<FavoritePlace> placeComparator = new Comparator<FavoritePlace>() {
		@Override
		public int compare(FavoritePlace lhs, FavoritePlace rhs) {
			int result = 0;
			result = lhs.getRecentPlaceDisplayName().compareTo(rhs.getRecentPlaceDisplayName());
			return result;
		}
	};

	public FavoritePlaces() {
		super();
	}

	public static void putAll(ArrayList<? extends FavoritePlace> places) {
		if (sCache == null) {
			sCache = new ArrayList<FavoritePlace>();
		}

		for (FavoritePlace place : places) {
			sCache.add(place);
		}

		Collections.sort(sCache, placeComparator);
	}

	/**
	 * Returns null if nothing was ever stored, otherwise a list that may be empty. Each cached
	 * place is the first argument to equals, so the name rule compares the cached place's display
	 * name with favPlace's city.
	 */
	public static ArrayList<FavoritePlace> findSimilar(FavoritePlace favPlace) {
		ArrayList<FavoritePlace> result = null;
		if (sCache != null) {
			result = CollectionUtils.newArrayList();
			for (FavoritePlace place : sCache) {
				if (equals(place, favPlace)) {
					result.add(place);
				}
			}
		}
		return result;
	}

	public static void put(FavoritePlace place) {
		if (sCache == null) {
			sCache = new ArrayList<FavoritePlace>();
		}

		sCache.add(place);
		Collections.sort(sCache, placeComparator);
	}

	/**
	 * Returns a new list on every call, never null; duplicates held in the cache are filtered out
	 * here by contains.
	 */
	public static ArrayList<FavoritePlace> get() {
		ArrayList<FavoritePlace> result = CollectionUtils.newArrayList();
		if (sCache != null) {
			for (FavoritePlace place : sCache) {
				if (!result.contains(place)) {
					result.add(place);
				}
			}
		}
		return result;
	}

	public static void remove(FavoritePlace place) {
		if (sCache != null && place != null) {
			// Locks on the list while iterating, and uses the iterator's remove so entries can be
			// dropped during the loop.
			synchronized (sCache) {
				Iterator<FavoritePlace> iter = sCache.iterator();
				while (iter.hasNext()) {
					FavoritePlace existing = iter.next();
					if (place.equals(existing)) {
						iter.remove();
					} else {
						String resourceId = place.getResourceId();
						String existingResourceId = existing.getResourceId();
						if (resourceId != null && resourceId.equals(existingResourceId)) {
							iter.remove();
						}
					}
				}
			}
		}
	}

	public static void clear() {
		if (sCache != null) {
			sCache.clear();
		}
	}

	public static boolean isFavorite(FavoritePlace place) {
		boolean result = false;
		if (get() != null) {
			ArrayList<FavoritePlace> favPlaces = get();
			for (FavoritePlace fav : favPlaces) {
				if (equals(place, fav)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Matches when any one rule holds, and argument order matters: a place named "Paris" matches a
	 * fav whose city is "Paris", but not the reverse. Coordinates are compared only when one side
	 * lacks a resource id, and a fav with latitude or longitude -200 never matches by position.
	 */
	protected static boolean equals(FavoritePlace place, FavoritePlace fav) {
		return (!TextUtils.isEmpty(fav.getId()) && !TextUtils.isEmpty(place.getId()) && fav.equals(place))

		// same resource id
				|| (!TextUtils.isEmpty(fav.getResourceId()) && fav.getResourceId().equals(place.getResourceId()))

				// same display name, ie cities have the same name but maybe different latlng?
				|| (!TextUtils.isEmpty(place.getRecentPlaceDisplayName()) && place.getRecentPlaceDisplayName().equals(fav.getCity()))

				// same latlng (and resource id doesn't exist in both)
				|| ((TextUtils.isEmpty(place.getResourceId()) || TextUtils.isEmpty(fav.getResourceId()))
						&& fav.getLatitude() != -200 && fav.getLongitude() != -200
						&& fav.getLatitude() == place.getLatitude() && fav.getLongitude() == place.getLongitude());
	}

}
