/*
 * Checks that a background location fix reported for a signed-in user becomes the first user's
 * stored location on the server, and that the watch location service is started.
 */
package com.ralvozo.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralvozo.android.service.wear.WearLocationService;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

import java.util.concurrent.Callable;

public class LocationJobTest extends AppTest {

	@Test
	public void backgroundFixIsSentToTheServerAndTheWatch() throws Exception {
		signIn("token-ann");
		reportLocation(37.7694, -122.4862);
		String sent = "[37.7694,-122.4862]";
		// Reads the first user's stored location as JSON text in latitude, longitude order.
		Callable<String> held = () -> LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject().get("_location").toString();
		idleUntil(() -> sent.equals(held.call()));

		assertEquals(sent, held.call());
		assertNotNull(startedService(WearLocationService.class));
	}
}
