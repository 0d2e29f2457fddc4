/*
 * Opens the nearby places screen from the dashboard and feeds it a device location through
 * reportLocation. The first test checks that the feed for that location loads and that the map's
 * camera is centred on it. It then taps the spot of a post's marker until the clustered map has
 * drawn it and opens that post. The second test turns location off and expects an error toast and
 * the screen to close. openNearby signs in and loads the user first, because the dashboard needs
 * both.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ralvozo.android.R;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;

/** Job 12: the nearby places feed and map, for the location the device reports. */
public class PlaceFeedJobTest extends AppTest {

	@Test
	public void nearbyOpensTheFeedAndMapOfTheReportedLocation() throws Exception {
		final PlaceFeedActivity places = openNearby();
		// The location is reported after the screen is open, so the feed loads only once a fix
		// arrives.
		reportLocation(37.7694, -122.4862);
		idleUntil(() -> textOf(places.getWindow().getDecorView()).contains("Morning run in the park"));

		String shown = textOf(places.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Golden Gate Park"));
		// The map fragment sits inside the fragment_map fragment, so it is found through that
		// fragment's child fragment manager.
		SupportMapFragment map = (SupportMapFragment) places.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_map).getChildFragmentManager().findFragmentById(R.id.map);
		LatLng center = map.getMap().getCameraPosition().target;
		// A tolerance of 0.01 degrees allows for the camera not landing exactly on the reported
		// point.
		assertEquals(37.7694, center.latitude, 0.01);
		assertEquals(-122.4862, center.longitude, 0.01);

		// The post's marker on the clustered map (drawn once the renderer has run) opens the post.
		final View view = map.getView();
		// The post sits at 37.7695, -122.4861, which is converted to screen pixels so the tap
		// lands on its marker.
		final Point at = map.getMap().getProjection().toScreenLocation(new LatLng(37.7695, -122.4861));
		// The cluster renderer draws markers later, so the full down/up tap is repeated on each
		// idle pass until a tap finally starts an activity.
		idleUntil(() -> {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Intent post = nextStartedActivity();
		assertEquals(SocialUpdateActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("Morning run in the park", ((SocialUpdate) post.getParcelableExtra("extra.social.update")).getText());
	}

	@Test
	public void withLocationOffItShowsTheLocationErrorAndCloses() throws Exception {
		// With location disabled, the screen gets no fix and is expected to give up at once.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		PlaceFeedActivity places = openNearby();
		idleUntil(() -> places.isFinishing());
		assertTrue(places.isFinishing());
		assertEquals(app.getString(R.string.location_error), latestToast());
	}

	private PlaceFeedActivity openNearby() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity dashboard = launch(new Intent(app, DashboardActivity.class));
		dashboard.findViewById(R.id.main_menu_nearby).performClick();
		return (PlaceFeedActivity) launch(nextStartedActivity());
	}
}
