/*
 * Checks that a deep link naming a featured event replaces the dashboard's highlight with that
 * event, both at the head of the trending list and in the shared TrendingEvents state.
 */
package com.ralvozo.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;

/** Rule of trending (job 9): an event featured by a link leads the list in place of the dashboard's highlight. */
public class TrendingRulesTest extends AppTest {

	@Test
	public void aFeaturedEventFromALinkLeadsTheList() throws Exception {
		signIn("token-ann");
		loadMe();
		final ListView tiles = (ListView) open(new Intent(app, DashboardActivity.class)).findViewById(R.id.list);
		idleUntil(() -> tiles.getAdapter().getCount() == 6);
		// Before the link arrives, the highlight is the one the dashboard set.
		assertEquals("e1", TrendingEvents.get().getHighlightTile().getResource());

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/open/trending_events?featured=e2"));
		// Asks the package manager which activity handles the link and launches that activity
		// explicitly, as the system would route it.
		launch(link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
		final Activity trending = open(nextStartedActivity());
		// The featured event now leads the list's text.
		assertTrue(idleUntil(() -> textOf(trending.getWindow().getDecorView()).startsWith("City Marathon\n")));
		assertEquals("e2", TrendingEvents.get().getHighlightTile().getResource());
	}
}
