/*
 * Starts the sync adapter through its binder interface, as the sync manager would, and waits for
 * it to finish. It then checks that the sync reported no error, that the dashboard tiles were
 * refreshed from the server and that the sync cache is no longer stale. It also checks that the
 * location reported before the sync was stored on the user at the server.
 */
package com.ralvozo.android.service.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;

import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

public class SyncJobTest extends AppTest {

	@Test
	public void syncRefreshesTheDashboardAndSendsTheLocation() throws Exception {
		signIn("token-ann");
		// The location is reported before the sync starts so that the sync has one to send.
		reportLocation(37.7694, -122.4862);
		Intent bind = new Intent("android.content.SyncAdapter").setClass(app, BanjoSyncService.class);
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(BanjoSyncService.class, bind).create().get().onBind(bind));
		SyncResult[] finished = new SyncResult[1];
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager
		adapter.startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult result) {
				finished[0] = result;
			}
		}, "com.ralvozo.android.datasync.provider", new Account("Ann Lee", app.getPackageName()), new Bundle());
		// The wait covers both conditions, because onFinished and the arrival of the tiles may
		// happen in either order.
		idleUntil(() -> finished[0] != null && !DashboardTiles.get().getTiles().isEmpty());

		assertFalse(finished[0].hasError());
		assertEquals("Harbor Music Festival", DashboardTiles.get().getTiles().get(1).getTitle());
		assertFalse(SyncCache.get().isSyncStale());
		// The stored pair is expected in latitude, longitude order, as reported above.
		assertEquals("[37.7694,-122.4862]", LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject().get("_location").toString());
	}
}
