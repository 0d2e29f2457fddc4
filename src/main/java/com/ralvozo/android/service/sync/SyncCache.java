/*
 * Lazily created singleton over a preference cache that records when a sync last succeeded. It
 * reports the sync as stale when no success is recorded or when more than thirty minutes have
 * passed since the last one.
 */
package com.ralvozo.android.service.sync;

import android.text.format.DateUtils;

import com.ralvozo.android.model.BaseCacheModel;

public class SyncCache extends BaseCacheModel {

    public static final String SYNC_CACHE = "sync.cache";
    public static final String SYNC_CACHE_SUCCESS = "sync.cache.lastsuccess";
    /**
     * Thirty minutes, which is 1,800,000 ms.
     */
    public static final long STALE_INTERVAL = 30 * DateUtils.MINUTE_IN_MILLIS;

    private static SyncCache sInstance;

    public static SyncCache get() {
        if (sInstance == null) {
            sInstance = new SyncCache();
        }
        return sInstance;
    }

    @Override
    protected String getCacheFileName() {
        return SYNC_CACHE;
    }

    private long getTimeSinceLastSync() {
        return System.currentTimeMillis() - getLastSuccessfulSyncTime();
    }

    private long getLastSuccessfulSyncTime() {
        // isSyncStale checks for the key first, so the -1 default never reaches its time
        // comparison.
        return mPref.getLong(SYNC_CACHE_SUCCESS, -1);
    }

    public void onSyncSuccess() {
        mPref.putLong(SYNC_CACHE_SUCCESS, System.currentTimeMillis());
    }

    public boolean isSyncStale() {
        // Example: a success 31 minutes ago gives 1,860,000 ms, which exceeds 1,800,000, so the
        // sync is stale; exactly 30 minutes is not stale.
        return !mPref.hasKey(SYNC_CACHE_SUCCESS) || getTimeSinceLastSync() > STALE_INTERVAL;
    }
}
