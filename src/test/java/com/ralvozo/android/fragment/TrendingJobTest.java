/*
 * Opens the dashboard on a screen 1000dp tall, taps the trending tile and checks the order of the
 * trending screen's sections. It then checks that tapping an event passes that event on as a
 * Place.
 */
package com.ralvozo.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 9: trending events from the dashboard's trending tile. */
public class TrendingJobTest extends AppTest {

	@Test
	@Config(qualifiers = "h1000dp")
	public void showsSectionsAndOpensAnEvent() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity dashboard = open(new Intent(app, DashboardActivity.class));
		final ListView tiles = (ListView) dashboard.findViewById(R.id.list);
		// Six tiles means the dashboard has loaded; position 0 is the tile that opens trending.
		idleUntil(() -> tiles.getAdapter().getCount() == 6);
		tiles.performItemClick(null, 0, 0);

		Activity trending = open(nextStartedActivity());
		final ListView events = (ListView) trending.findViewById(R.id.list);
		idleUntil(() -> textOf(events).contains("City Marathon"));
		String text = textOf(trending.getWindow().getDecorView());
		// The highlighted event heads the text, each section label is followed by its events, and
		// the Trending label comes last.
		assertTrue(text, text.startsWith("Harbor Music Festival\n") && text.contains("Happening now\nBay Derby\n")
				&& text.contains("Coming up\nCity Marathon\n") && text.endsWith("Trending\n"));
		clickRow(events, "City Marathon");
		// The started intent carries the tapped event as a Place parcelable, identified by its id.
		assertEquals("e2", ((Place) nextStartedActivity().getParcelableExtra("extra.place")).getId());
	}
}
