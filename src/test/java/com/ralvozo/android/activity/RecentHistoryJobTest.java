/*
 * Drives the recent-history screen under Robolectric against the in-process LocalServer and checks
 * both the rows shown and the visits the server still stores. Each test signs in and calls loadMe
 * before any screen opens. The first test reaches the screen through the dashboard drawer; the
 * second launches it directly. Rows are removed by swipe, which sends raw touch events to the
 * list. idleUntil then polls until visitIds and the visible text agree, because the server change
 * and the list refresh complete asynchronously.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

/** Job 14: recent history, from the drawer's Recent item. */
public class RecentHistoryJobTest extends AppTest {

	@Test
	public void recentVisitsAreListedAndOneIsSwipedAway() throws Exception {
		signIn("token-ann");
		loadMe();
		DashboardActivity dashboard = (DashboardActivity) launch(new Intent(app, DashboardActivity.class));
		dashboard.getDrawerLayout().openDrawer(Gravity.START);
		// The drawer is settled fully open with slide before the row is clicked, and settled
		// closed again before the started activity is taken.
		slide(dashboard.getDrawerLayout(), Gravity.START, true);
		// The drawer's list is the root view of the fragment tagged main_drawer, so the cast
		// depends on that tag and that root view type.
		ListView drawer = (ListView) dashboard.getSupportFragmentManager().findFragmentByTag("main_drawer").getView();
		assertTrue(clickRow(drawer, app.getString(R.string.recent)));
		slide(dashboard.getDrawerLayout(), Gravity.START, false);
		final RecentHistoryActivity recent = (RecentHistoryActivity) launch(nextStartedActivity());
		final ListView list = (ListView) recent.findViewById(R.id.list);
		idleUntil(() -> textOf(list).contains("Harbor Music Festival"));
		// The assertion message is the whole list text, so a failure shows the order the rows
		// actually came in.
		assertTrue(textOf(list), textOf(list).startsWith("Union Square\n"));

		assertTrue(clickRow(list, "Harbor Music Festival"));
		Intent event = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("e1", ((Place) event.getParcelableExtra("extra.place")).getId());

		swipe(list, "Union Square");
		// Both conditions must hold before the asserts: the server keeps only rv1 for u1, and the
		// removed row is gone from the screen.
		idleUntil(() -> visitIds().equals("rv1") && !textOf(list).contains("Union Square"));
		assertEquals("rv1", visitIds());
		assertFalse(textOf(list).contains("Union Square"));
	}

	@Test
	public void swipingAwayEveryVisitLeavesTheEmptyList() throws Exception {
		signIn("token-ann");
		loadMe();
		final RecentHistoryActivity recent = (RecentHistoryActivity) launch(new Intent(app, RecentHistoryActivity.class));
		final ListView list = (ListView) recent.findViewById(R.id.list);
		idleUntil(() -> textOf(list).contains("Harbor Music Festival"));
		swipe(list, "Union Square");
		idleUntil(() -> !textOf(list).contains("Union Square"));
		swipe(list, "Harbor Music Festival");
		idleUntil(() -> visitIds().isEmpty());
		assertEquals("", visitIds());

		final RecentHistoryActivity again = (RecentHistoryActivity) launch(new Intent(app, RecentHistoryActivity.class));
		// A new screen is launched so the empty message comes from a fresh load rather than from
		// rows removed in place.
		idleUntil(() -> textOf(again.findViewById(R.id.list)).contains(app.getString(R.string.empty_recent_histories)));
		// textOf ends each text with a newline; trim removes it, so the empty message has to be
		// the list's only text.
		assertEquals(app.getString(R.string.empty_recent_histories), textOf(again.findViewById(R.id.list)).trim());
	}

	/** Drags the row that shows the text sideways across half the list, as a finger would. */
	private static void swipe(ListView list, String text) {
		// Only child views currently laid out are searched, so a row scrolled off screen is
		// reported as missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (textOf(row).contains(text)) {
				// The touch sits at the row's vertical middle and starts a quarter of the width
				// in, then moves half the width right; on a 480 px wide list that is 120 to 360.
				float x = list.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				// The up event comes 10 ms after the down, with no move events in between.
				list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + list.getWidth() / 2f, y, 0));
				return;
			}
		}
		// The failure message carries the list's whole text, so it shows what was on screen.
		throw new AssertionError(text + " not in " + textOf(list));
	}

	/** Ann's recent visits as the server now holds them. */
	private static String visitIds() {
		StringBuilder ids = new StringBuilder();
		// Reads LocalServer's stored data directly, so the result is what the server holds and not
		// what the app cached.
		for (JsonElement visit : LocalServer.data().getAsJsonArray("recent_visits")) {
			if (visit.getAsJsonObject().get("_user_id").getAsString().equals("u1")) {
				ids.append(visit.getAsJsonObject().get("id").getAsString()).append(' ');
			}
		}
		// Ids are space-separated in server order; trim drops the trailing space, so no matching
		// visits gives the empty string.
		return ids.toString().trim();
	}
}
