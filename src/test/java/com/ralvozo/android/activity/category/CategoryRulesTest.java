/*
 * Adds twelve events to the local server's data and links them to one category. It then opens that
 * category's subcategory screen and scrolls to the last added event, so the list must fetch beyond
 * its first load. Finally it opens a category id the server does not know and waits for the
 * general error toast.
 */
package com.ralvozo.android.activity.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

/** Rules of the category screens (job 8): a subcategory's events come in pages; an unknown category reports the error. */
public class CategoryRulesTest extends AppTest {

	@Test
	public void pagesASubcategorysEventsAndReportsAnUnknownCategory() throws Exception {
		signIn("token-ann");
		loadMe();
		// These ids must belong to the category opened below as c4, or the added events would not
		// be listed there.
		JsonArray running = LocalServer.data().getAsJsonArray("event_categories").get(3).getAsJsonObject().getAsJsonArray("_event_ids");
		for (int i = 1; i <= 12; i++) {
			// The lenient Gson parse accepts the unquoted ids, giving e31 through e312 with the
			// same start and end times.
			LocalServer.data().getAsJsonArray("events").add(new JsonParser().parse("{id: e3" + i + ", name: 'Fun Run " + i + "', starts_at: 1719000000, ends_at: 1719030000}"));
			running.add(new JsonPrimitive("e3" + i));
		}
		EventCategory category = new EventCategory().setName("Running").setId("c4");
		final Activity screen = open(new Intent(app, EventSubcategoryActivity.class).putExtra("extra.event.subcategory", category));
		final ListView events = (ListView) screen.findViewById(R.id.list);
		// City Marathon is an event already in the category, so its row marks the first load as
		// done.
		assertTrue(idleUntil(() -> textOf(events).contains("City Marathon")));
		assertTrue(scrollToRow(events, "Fun Run 12"));
		// 13 is the one existing event plus the twelve added. The adapter holds all of them only
		// after scrolling has loaded the later ones.
		assertEquals(13, ((BanjoArrayAdapter<?>) events.getAdapter()).getList().size());

		open(new Intent(app, EventSubcategoryActivity.class).putExtra("extra.event.subcategory", new EventCategory().setName("Gone").setId("c404")));
		assertTrue(idleUntil(() -> app.getString(R.string.general_error).equals(latestToast())));
	}
}
