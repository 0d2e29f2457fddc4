/*
 * Keeps one process-wide map from a model's cache key to the model, so one part of the app can
 * store a model and another can fetch it by the returned key. Keys come from each model's
 * getCacheKey(), so storing a second model with the same key replaces the first. After each put or
 * remove, the map size is checked. Above twenty entries it only logs the keys and an error, and
 * removes nothing.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;

// used to cache BaseRequestModel instances for lookup in other areas
public class ModelStateCache {

	public static final String KEY_ALERTS = "key.friend.alerts";
	public static final String KEY_FILTER_ALERTS = "key.friend.alerts.filter";
	public static final String KEY_PROVIDER_FRIENDS = "key.provider.friends";
	public static final String KEY_PROVIDER_FRIENDS_FILTER = "key.provider.friends.filter";
	public static final String KEY_EVENT_UPDATES = "key.event.updates";
	public static final String KEY_GEOCODER = "key.geocoder";
	public static final String KEY_PLACE_SEARCH = "key.place.search";
	public static final String KEY_EVENT_SEARCH = "key.event.search";
	public static final String KEY_EDITORIALS = "key.event.editorials";
	public static final String KEY_EVENT_HISTORY = "key.event.history";
	public static final String KEY_SOCIAL_UPDATES = "key.social.updates";
	public static final String KEY_PLACE_UPDATES = "key.place.updates";
	public static final String KEY_PHOTO_UPDATES = "key.photo.updates";
	public static final String KEY_EVENT_CATEGORY = "key.event.category";
	public static final String KEY_SUBCATEGORY_MODEL = "key.event.sub.category";

	private final String TAG = getClass().getSimpleName();

	static ModelStateCache mModelStateCache;

	/**
	 * The map uses raw BaseRequestModel values, so remove has to cast to whatever type the caller
	 * asks for.
	 */
	final HashMap<String, BaseRequestModel> mModelMap = CollectionUtils.newHashMap();

	// place model into hashmap
	public String putModel(BaseRequestModel model) {
		String result;
		if (model == null) {
			// A null model is not stored, and an empty string is returned in place of a key.
			result = "";
		} else {
			result = model.getCacheKey();
			mModelMap.put(result, model);
			ensureMapSize();
		}

		return result;
	}

	// remove model from hashmap
	@SuppressWarnings("unchecked")
	public <T extends BaseRequestModel> T removeModel(String id) {
		// The result is null when the key is absent. The cast is unchecked, so asking for the
		// wrong type fails with a ClassCastException where the caller assigns the result.
		BaseRequestModel model = mModelMap.remove(id);
		ensureMapSize();
		return (T) model;
	}

	public static String put(BaseRequestModel model) {
		return get().putModel(model);
	}

	public static <T extends BaseRequestModel> T remove(String id) {
		return (T) get().removeModel(id);
	}

	public static void remove(BaseRequestModel model) {
		if (model != null) {
			remove(model.getCacheKey());
		}
	}

	private void ensureMapSize() {
		int size = mModelMap.size();

		// Past twenty entries, for example at the 21st distinct key, every key is logged and an
		// IllegalStateException is logged without being thrown. Nothing is evicted, so the warning
		// repeats on every later put or remove.
		if (size > 20) {
			LoggerUtils.i(TAG, "Map Size : " + size);

			Iterator<String> iterator = mModelMap.keySet().iterator();
			while (iterator.hasNext()) {
				String next = iterator.next();
				LoggerUtils.i(TAG, "Key : " + next);
			}

			LoggerUtils.e(TAG, "", new IllegalStateException("Too many model instance : " + size));
		}
	}

	/**
	 * The singleton is private, so callers reach the map only through the static put and remove.
	 */
	private static ModelStateCache get() {
		if (mModelStateCache == null) {
			mModelStateCache = new ModelStateCache();
		}
		return mModelStateCache;
	}

}
