/*
 * Service that gives the sync framework the binder of one process-wide BanjoSyncAdapter. The
 * adapter is created on the first onCreate, under a lock, and later service instances reuse it.
 */
package com.ralvozo.android.service.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BanjoSyncService extends Service {

    private static BanjoSyncAdapter sSyncAdapter = null;

    private static final Object sSyncAdapterLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        if (sSyncAdapter == null) {
            synchronized (sSyncAdapterLock) {
                sSyncAdapter = new BanjoSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This relies on onCreate having already created sSyncAdapter.
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
