/*
 * Pulls friends' updates from the server page by page and trims the permanent image cache.
 * startFetch derives a start time from a timestamp kept in shared preferences. fetch then requests
 * pages at growing offsets until the server reports no more, sending a broadcast after each page;
 * the isLoading and currentFetchAfter statics are shared across that chain. clean runs
 * cleanSynchronous on an AsyncTask, which drops friend updates and their cached images until the
 * cache is down to half its size cap.
 */
package com.ralvozo.android.model.sql;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.updates.FriendsUpdatesRequest;
import com.ralvozo.android.api.updates.FriendsUpdatesResponse;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.DiskCache;
import com.ralvozo.android.network.imagecache.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FriendsUpdater {

	private static final String TAG = FriendsUpdater.class.getSimpleName();

	private static final String FRIENDS_PREFS_NAME = "friends.updates.prefs";
	private static final String FRIENDS_FETCH_KEY = FRIENDS_PREFS_NAME + ".lastfetch";
	/**
	 * One day in milliseconds, 86,400,000; the look-back used when no fetch has been recorded.
	 */
	private static final long DEFAULT_FRIENDS_INTERVAL = 24 * (60 * 60 * 1000);

	/**
	 * 60 MiB, 62,914,560 bytes; cleaning starts only above this size and aims to leave
	 * CLEAN_PERCENTAGE of it, 30 MiB.
	 */
	private static final long MAX_DISK_CACHE_SIZE = 60 * 1024 * 1024;
	private static final double CLEAN_PERCENTAGE = .5d;

	public static final String ACTION_FRIENDS_UPDATED = "friends.updates.action.updated";

	private static boolean isLoading;
	private static long currentFetchAfter;

	public static boolean isLoading() {
		return isLoading;
	}

	@Deprecated
	public static void stopLoadingFromTest() {
		isLoading = false;
	}

	public static long getLastFetch() {
		SharedPreferences prefs = BanjoApplication.getContext().getSharedPreferences(FRIENDS_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(FRIENDS_FETCH_KEY, 0);
	}

	public static void setLastFetch(Date lastFetchDate) {
		SharedPreferences prefs = BanjoApplication.getContext().getSharedPreferences(FRIENDS_PREFS_NAME, Context.MODE_PRIVATE);
		// A null date stores -1, which startFetch treats the same as the 0 returned for a key that
		// was never written.
		prefs.edit().putLong(FRIENDS_FETCH_KEY, lastFetchDate == null ? -1 : lastFetchDate.getTime()).commit();
	}

	public static void startFetch() {
		currentFetchAfter = getLastFetch();

		// Example: a stored time T gives T minus 3,600,000 ms, so the new window overlaps the
		// previous one by an hour; 0 or -1 gives now minus one day.
		if (currentFetchAfter <= 0) {
			currentFetchAfter = System.currentTimeMillis() - DEFAULT_FRIENDS_INTERVAL;
		} else {
			currentFetchAfter -= 60 * 60 * 1000; //go back one hour
		}

		fetch(0);
	}

	private static void fetch(int offset) {
		isLoading = true;
		// Each completed page with more to come calls fetch again with the next offset, so
		// isLoading stays true across the whole chain.
		new FriendsUpdatesRequest(currentFetchAfter, 0, offset).get(new AbstractRequest.RequestCallback<FriendsUpdatesResponse>() {
			@Override
			public void onRequestComplete(FriendsUpdatesResponse response, Exception e) {

				if (e == null && response != null && response.getUpdates() != null) {
					if (response.hasMore()) {
						fetch(response.getNextOffset());
					} else {
						isLoading = false;

						// Only the final page's new-update count decides whether the fetch time
						// advances, so a run whose last page has none keeps the old start time.
						if (response.getNewUpdatesCount() > 0) {
							setLastFetch(new Date());
						}
					}
				} else {
					isLoading = false;
				}

				// Sent after every page, including failures, with count 0 when there is no
				// response.
				Intent broadcast = new Intent(ACTION_FRIENDS_UPDATED);
				broadcast.putExtra("count", (response != null ? response.getNewUpdatesCount() : 0));
				BanjoApplication.getContext().sendBroadcast(broadcast);
			}
		});
	}

	public static void reset() {
		setLastFetch(null);
	}

	public static void clean() {
		FriendsUpdatesCleanTask task = new FriendsUpdatesCleanTask();
		task.execute();
	}

	public static void cleanSynchronous() {
		long currentSize = ImageCache.getCacheSize(CacheType.PERMANENT);
		LoggerUtils.i(TAG, "Attempting clean for friends cache");
		LoggerUtils.i(TAG, "Cache size: " + currentSize);
		if (currentSize > MAX_DISK_CACHE_SIZE) {
			// Example: 70 MiB cached gives 70 - 30 = 40 MiB to remove.
			long bytesToRemove = currentSize - (long) (MAX_DISK_CACHE_SIZE * CLEAN_PERCENTAGE);
			ArrayList<SocialUpdate> updatesToRemove = BanjoDataSource.getInstance().getFriendUpdates();
			// The list from getFriendUpdates is walked from its end.
			Collections.reverse(updatesToRemove);

			for (SocialUpdate update : updatesToRemove) {
				bytesToRemove -= ImageCache.getFileSize(CacheType.PERMANENT, update.getUser().getImageUrl());
				ImageCache.remove(update.getUser().getImageUrl());

				if (!TextUtils.equals(update.getUser().getImageUrl(), update.getUser().getImageThumbUrl())) {
					bytesToRemove -= ImageCache.getFileSize(CacheType.PERMANENT, update.getUser().getImageThumbUrl());
					ImageCache.remove(update.getUser().getImageThumbUrl());
				}

				if (update.hasImage()) {
					bytesToRemove -= ImageCache.getFileSize(CacheType.PERMANENT, update.getImageUrl());
					ImageCache.remove(update.getImageUrl());
				}

				// The update row is removed after its images, and the loop stops as soon as the
				// byte target is met.
				BanjoDataSource.getInstance().removeUpdate(update);
				if (bytesToRemove <= 0) {
					break;
				}
			}
			// If removing updates did not free enough, files in the cache directory are deleted in
			// listFiles order until the target is met.
			if (bytesToRemove > 0) {
				File dir = DiskCache.getCachePath(CacheType.PERMANENT);
				if (dir.exists() && dir.isDirectory()) {
					File[] contents = dir.listFiles();

					for (File file : contents) {
						bytesToRemove -= file.length();
						file.delete();

						if (bytesToRemove <= 0) {
							break;
						}
					}
				}
			}
			LoggerUtils.i(TAG, "Finished cleaning friends cache");
			LoggerUtils.i(TAG, "Cache size: " + ImageCache.getCacheSize(CacheType.PERMANENT));
		}
	}

	private static class FriendsUpdatesCleanTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			cleanSynchronous();
			return null;
		}
	}
}
