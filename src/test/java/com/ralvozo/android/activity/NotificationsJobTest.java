/*
 * Drives the notifications inbox against the local server's notifications array. In the first test
 * the inbox opens from the dashboard's badge, and its controller is kept so the inbox can be
 * destroyed by hand. Tapping one notification marks it viewed on the server, and leaving the inbox
 * marks the rest viewed, with the dashboard badge following each change. The other tests check
 * paging, with ten notifications on the first page and more loaded when the list scrolls to its
 * end, and the empty-inbox message.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 15: the notifications inbox, from the dashboard's badge. */
public class NotificationsJobTest extends AppTest {

	@Test
	public void theInboxListsClearsOneThenAllAndTheBadgeFollows() throws Exception {
		signIn("token-ann");
		loadMe();
		DashboardActivity dashboard = (DashboardActivity) launch(new Intent(app, DashboardActivity.class));
		final View badge = dashboard.findViewById(R.id.badge_container);
		final TextView count = (TextView) dashboard.findViewById(R.id.badge);
		// The badge becomes visible only after the unread count arrives from the server, so the
		// test waits for that.
		idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		// Ann starts with two unread notifications.
		assertEquals("2", count.getText().toString());

		badge.performClick();
		// The inbox is built through an ActivityController instead of launch so that the test can
		// later pause, stop and destroy it.
		ActivityController<NotificationsActivity> inbox = Robolectric.buildActivity(NotificationsActivity.class, nextStartedActivity()).setup();
		final ListView list = (ListView) inbox.get().findViewById(R.id.list);
		idleUntil(() -> textOf(list).contains("Read the city guide"));

		assertTrue(clickRow(list, "Harbor Music Festival starts now"));
		Intent event = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), event.getComponent().getClassName());
		// The tapped notification opens that event's feed, with the event passed as a Place under
		// "extra.place".
		assertEquals("e1", ((Place) event.getParcelableExtra("extra.place")).getId());
		idleUntil(() -> viewedIds().contains("n2") && count.getText().toString().equals("1"));
		// n3 was already viewed, so tapping n2 leaves only n1 unread and the badge drops from 2 to
		// 1.
		assertEquals("n2 n3", viewedIds());
		assertEquals("1", count.getText().toString());

		// Leaving the inbox clears all.
		inbox.get().onBackPressed();
		// Destroying the inbox is the step that marks every remaining notification viewed on the
		// server.
		inbox.pause().stop().destroy();
		idleUntil(() -> viewedIds().contains("n1") && badge.getVisibility() != View.VISIBLE);
		assertEquals("n1 n2 n3", viewedIds());
		// With no unread notifications left, the badge is made INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void aLongInboxLoadsItsNextPageOnScroll() throws Exception {
		// Adds 12 viewed notifications for Ann, with created_at going down by one second each, so
		// "Old news 0" is the newest and "Old news 11" the oldest of them.
		for (int i = 0; i < 12; i++) {
			JsonObject note = new JsonObject();
			note.addProperty("id", "old" + i);
			note.addProperty("source", "event");
			note.addProperty("text", "Old news " + i);
			note.addProperty("viewed", true);
			note.addProperty("created_at", 1700000000 - i);
			note.addProperty("_user_id", "u1");
			note.addProperty("_event_id", "e2");
			LocalServer.data().getAsJsonArray("notifications").add(note);
		}
		signIn("token-ann");
		loadMe();
		final ListView list = (ListView) launch(new Intent(app, NotificationsActivity.class)).findViewById(R.id.list);
		idleUntil(() -> list.getCount() >= 10);
		// The first request loads a page of 10.
		assertEquals(10, Notifications.get().getNotifications().size());
		// Selecting the last row scrolls the list to its end, which triggers the next page.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> textOf(list).contains("Old news 11"));
		// 15 is Ann's 3 seeded notifications plus the 12 added, all loaded by the second page.
		assertEquals(15, Notifications.get().getNotifications().size());
	}

	@Test
	public void anEmptyInboxSaysSo() throws Exception {
		signIn("token-dev");
		loadMe();
		final ListView list = (ListView) launch(new Intent(app, NotificationsActivity.class)).findViewById(R.id.list);
		idleUntil(() -> textOf(list).contains(app.getString(R.string.empty_notifications)));
		// When the inbox is empty, the list shows only the empty message; trim removes the line
		// breaks that textOf adds around it.
		assertEquals(app.getString(R.string.empty_notifications), textOf(list).trim());
	}

	/** Ann's notifications that the server now holds as viewed. */
	private static String viewedIds() {
		// Lists ids in the order of the server's array, separated by spaces, so the assertions
		// depend on the seed order n1, n2, n3.
		StringBuilder ids = new StringBuilder();
		for (JsonElement note : LocalServer.data().getAsJsonArray("notifications")) {
			JsonObject o = note.getAsJsonObject();
			if (o.get("_user_id").getAsString().equals("u1") && o.get("viewed").getAsBoolean()) {
				ids.append(o.get("id").getAsString()).append(' ');
			}
		}
		return ids.toString().trim();
	}
}
