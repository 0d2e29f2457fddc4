/*
 * Sync adapter that the platform sync framework runs on a background thread. Each sync goes ahead
 * only when the user is authenticated and SyncCache reports the last sync as stale, or when the
 * sync was requested manually. It then fetches the dashboard synchronously and hands the response
 * to DashboardTiles on the main thread. After that it posts a location update, but only when
 * background location is enabled and a last known location exists. The constructor injects both
 * dependencies through the application object.
 */
package com.ralvozo.android.service.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.http.DashboardRequest;
import com.ralvozo.android.http.DashboardResponse;
import com.ralvozo.android.http.LocationsRequest;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.provider.AuthTokenProvider;

import javax.inject.Inject;

public class BanjoSyncAdapter extends AbstractThreadedSyncAdapter {

    @Inject
    GeoProvider mGeoProvider;

    @Inject
    DashboardTiles mDashboardTiles;

    public final String TAG = getClass().getSimpleName();

    public BanjoSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        ((BanjoApplication)BanjoApplication.getContext()).inject(this);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // Null extras count as an automatic sync, so the sync is not forced.
        final boolean force = extras != null && extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL);
        long start = System.currentTimeMillis();
        LoggerUtils.i(TAG, "onPerformSync com.ralvozo.android.datasync.provider");

        LoggerUtils.i(TAG, "onPerformSync start : " + start);
        AuthTokenProvider authTokenProvider = AuthTokenProvider.get();
        boolean authenticated = authTokenProvider.isAuthenticated();

        // A manual sync bypasses both the authentication check and the staleness check.
        if((authenticated && getSyncCache().isSyncStale()) || force) {

            // This request blocks the sync thread until the response arrives.
            final DashboardResponse response = new DashboardRequest().putReferrer("Background").getSynchronous();
            // The response is dropped when it is null or an error, or when the tiles model is
            // already loading.
            if(response != null && !response.isError() && !mDashboardTiles.isLoading()) {
                // The model is updated on the main looper, so the update may run after
                // onPerformSync has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mDashboardTiles.onResponseSuccess(response);
                    }
                });
                LoggerUtils.d(TAG, "dashboard update complete : " + (System.currentTimeMillis() - start));
            }

            // This location step runs whether or not the dashboard step succeeded.
            Location lastLocation = mGeoProvider.getLastLocation();
            if (mGeoProvider.isBackgroundLocationEnabled() && lastLocation != null) {
                new LocationsRequest().putReferrer("Background").postSynchronous();
                LoggerUtils.d(TAG, "location update complete");
            }
        }

        // This is the elapsed time in milliseconds, not a timestamp.
        long end = System.currentTimeMillis() - start;
        LoggerUtils.i(TAG, "onPerformSync end : " + end);
    }

    public SyncCache getSyncCache() {
        return SyncCache.get();
    }
}
