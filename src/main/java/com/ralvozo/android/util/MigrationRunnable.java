/*
 * Performs a one-time cleanup as a background operation. start checks a preference marker; when
 * the marker is absent, start records it and queues this operation. The background work deletes a
 * local database. It then recursively removes two subdirectories under a cache root, which is the
 * external cache when available and the internal cache otherwise.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.os.Environment;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;

import java.io.File;

/**
 * Runs once per install: deletes the legacy database and clears the legacy
 * image cache directories.
 */
public class MigrationRunnable extends AsyncOperation<Void> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Paths relative to the root returned by getLegacyCachePath; each is removed together with its
     * contents.
     */
    private static final String[] DIRS = {"images/default", "images/permanent"};

    /**
     * Only the presence of KEY_MIGRATION in this preference file is checked, so the stored value
     * never matters.
     */
    private static final String PREF_NAME_MIGRATION = "pref.name.migration";
    private static final String KEY_MIGRATION = "key.migration";
    private static final String DATABASE_NAME = "banjo.db";

    @Override
    public Void doInBackground() {

        LoggerUtils.i(TAG, "Start Migration Runnable");

        // The boolean result is ignored, so cache clearing runs whether or not the database
        // existed.
        deleteDatabase();

        for (String dir : DIRS) {
            clearCache(dir);
        }

        return null;
    }

    private void clearCache(String cacheDirectory) {
        Context context = BanjoApplication.getContext();
        String cachePath = getLegacyCachePath(context);
        File file = new File(cachePath + File.separator + cacheDirectory);
        clearDirectory(file);
    }

    private boolean deleteDatabase() {
        Context context = BanjoApplication.getContext();
        return context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Depth-first: children go before their parent because File.delete fails on a non-empty
     * directory. A plain file skips straight to the delete. Only the result for the given path is
     * returned, and child failures are ignored.
     */
    private boolean clearDirectory(File cachePath) {
        if (cachePath.isDirectory()) {
            String[] fileNames = cachePath.list();
            // list returns null when the directory cannot be read; then only the delete of the
            // directory itself is attempted.
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    clearDirectory(new File(cachePath, fileName));
                }
            }
            LoggerUtils.i(TAG, "Delete cache directory " + cachePath.getName());
        }

        return cachePath.delete();
    }

    private static String getLegacyCachePath(Context context) {
        String cachePath;
        if (mounted(context)) {
            File externalCache = context.getExternalCacheDir();
            // getExternalCacheDir can return null even when storage looks ready, so the internal
            // cache is used then as well.
            if (externalCache != null) {
                cachePath = externalCache.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return cachePath;
    }

    /**
     * True when the state string is "mounted", or whenever the platform reports the external
     * storage as removable, whatever its state.
     */
    private static boolean mounted(Context context) {
        String state = Environment.getExternalStorageState();
        boolean ready = "mounted".equals(state);
        boolean removable = Environment.isExternalStorageRemovable();
        return ready || removable;
    }

    public static void start() {
        Pref pref = new Pref(PREF_NAME_MIGRATION);
        boolean hasKey = pref.hasKey(KEY_MIGRATION);

        // The marker is stored before the task is queued, so later calls skip the migration even
        // if this run fails or never finishes.
        if (!hasKey) {
            pref.put(KEY_MIGRATION, true);
            AsyncRunner.execute(new MigrationRunnable());
        }
    }
}
