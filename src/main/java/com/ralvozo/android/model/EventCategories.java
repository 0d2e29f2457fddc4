/*
 * Caches event category lists per category id and per day. Each id gets a CategoriesCache that
 * holds up to five other days in an LRU plus a separate slot for today. Both get and put first
 * reduce the date to midnight, so any time on the same day maps to the same key.
 */
package com.ralvozo.android.model;

import android.support.v4.util.LruCache;

import com.ralvozo.android.model.node.SocialEventCategory;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventCategories {

	private static final int MAX_DAYS_PER_CATEGORY = 5;

	protected static HashMap<String, CategoriesCache> sCache;

	public static List<SocialEventCategory> getCategories(String categoryId, Date day) {
		day = DateTimeUtils.getMidnight(day);
		HashMap<String, CategoriesCache> caches = getCache();
		CategoriesCache cache = caches.get(categoryId);
		return cache == null ? null : cache.getCategories(day);
	}

	public static void putCategories(String categoryId, List<SocialEventCategory> categories, Date day) {
		// Lists that CollectionUtils reports as empty are not stored, so a later lookup for that
		// day returns null.
		if (!CollectionUtils.isEmpty(categories)) {

			day = DateTimeUtils.getMidnight(day);
			HashMap<String, CategoriesCache> caches = getCache();

			CategoriesCache cache = caches.get(categoryId);
			if (cache == null) {
				cache = new CategoriesCache(MAX_DAYS_PER_CATEGORY);
				caches.put(categoryId, cache);
			}

			cache.add(day, categories);
		}
	}

	private static HashMap<String, CategoriesCache> getCache() {
		if (sCache == null) {
			sCache = new HashMap<String, CategoriesCache>();
		}

		return sCache;
	}

	public static void clear() {
		if (sCache != null) {
			sCache.clear();
		}
	}

	/**
	 * Maintains one cache of 5 LRU entries but also a separate entry for "today" since once we're
	 * past midnight, "today" is actually an out of date entry.
	 */
	protected static class CategoriesCache extends LruCache<Date, List<SocialEventCategory>> {

		List<SocialEventCategory> mToday;
		Date mTodayDate;

		public CategoriesCache(int maxSize) {
			super(maxSize);
		}

		public void add(Date date, List<SocialEventCategory> categories) {
			if (DateTimeUtils.isToday(date)) {
				mToday = categories;
				mTodayDate = date;
			} else {
				put(date, categories);
			}
		}

		public List<SocialEventCategory> getCategories(Date date) {
			// For today the answer comes only from the today slot, and only if it was stored for
			// this same midnight. Once the day rolls over, yesterday's slot no longer matches and
			// that entry was never put in the LRU, so the lookup returns null.
			return DateTimeUtils.isToday(date) ? (date.equals(mTodayDate) ? mToday : null) : get(date);
		}

	}

}
