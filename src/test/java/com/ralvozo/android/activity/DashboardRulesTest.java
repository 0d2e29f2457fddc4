/*
 * Loads the dashboard's six tiles and switches connectivity to Wi-Fi. It then edits the local
 * server's dashboard tiles and calls the fragment's onRefresh three times. Removing the sixth tile
 * leaves five, which are shown as four because the odd last one is dropped. An empty list leaves
 * those four tiles in place. A list with one tile whose resource the server lacks also leaves them
 * in place, and shows the general error toast.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvozo.android.R;
import com.ralvozo.android.fragment.DashboardFragment;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Rules of the dashboard (job 6): a last tile that leaves a row half full is dropped; an empty or failed refresh keeps the tiles shown; a switch to Wi-Fi keeps them loading. */
public class DashboardRulesTest extends AppTest {

	@Test
	public void dropsAnOddLastTileAndKeepsTilesOnAnEmptyOrFailedRefresh() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity dashboard = open(new Intent(app, DashboardActivity.class));
		final ListView tiles = (ListView) dashboard.findViewById(R.id.list);
		DashboardFragment home = (DashboardFragment) ((BaseActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.dashboard_fragment);
		idleUntil(() -> tiles.getAdapter().getCount() == 6);
		// The image download pool grows from the mobile network's one thread to Wi-Fi's count.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The connectivity broadcast arrives during the refreshes below, so they load under the
		// changed network.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		JsonObject dashboardData = LocalServer.data().getAsJsonObject("dashboard");
		// Five tiles remain, which leaves the last row half full, so the count to wait for is 4.
		dashboardData.getAsJsonArray("tiles").remove(5);
		home.onRefresh();
		assertTrue(idleUntil(() -> tiles.getAdapter().getCount() == 4));
		// Replaces the tiles with an empty array.
		dashboardData.add("tiles", new JsonArray());
		home.onRefresh();
		// The count does not change here, so the wait is for loading to end instead.
		assertTrue(idleUntil(() -> !DashboardTiles.get().isLoading()));
		assertEquals(4, tiles.getAdapter().getCount());
		// Lenient JSON for a single event tile whose resource, e404, the server has no event for,
		// so the refresh fails.
		dashboardData.getAsJsonArray("tiles").add(new JsonParser().parse("{id: t9, type: event, resource: e404, title: Gone}"));
		home.onRefresh();
		assertTrue(idleUntil(() -> app.getString(R.string.general_error).equals(latestToast())));
		assertEquals(4, tiles.getAdapter().getCount());
	}
}
