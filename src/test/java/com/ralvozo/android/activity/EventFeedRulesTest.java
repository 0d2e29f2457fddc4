/*
 * Checks the event feed's rules through separate opens of the feed activity: paging of older posts
 * for event e3, the keyword filter on e1, and an unknown event id. A second test recreates the
 * feed and checks that the first tab still ends a refresh after the pager has shown every tab. All
 * data comes from the local server, to which the first test adds twelve posts before any screen
 * opens.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.ralvozo.android.R;
import com.ralvozo.android.fragment.EventFeedFragment;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Rules of the event feed (job 10): older posts come in pages, the keyword filter shows matches or says there are none, an unknown event reports the error. */
public class EventFeedRulesTest extends AppTest {

	@Test
	public void pagesFiltersAndReportsAnUnknownEvent() throws Exception {
		signIn("token-ann");
		loadMe();
		// Adds twelve e3 posts sixty seconds apart from a fixed base in seconds, so "Derby note
		// 12" is the newest; for example i=3 gives id up33 and created_at base + 180.
		for (int i = 1; i <= 12; i++) {
			LocalServer.data().getAsJsonArray("updates").add(new JsonParser().parse("{id: up3" + i + ", update_id: fb-93" + i + ", text: 'Derby note " + i
					+ "', created_at: " + (1720004000 + i * 60) + ", _user_id: u4, _provider: facebook, _event_id: e3}"));
		}
		final ListView posts = (ListView) open(new Intent(app, EventFeedActivity.class).putExtra("extra.place", new SocialEvent().setId("e3"))).findViewById(R.id.event_feed_list);
		// Seeing the newest seeded post means the first page has arrived.
		assertTrue(idleUntil(() -> textOf(posts).contains("Derby note 12")));
		final EventFeedFragment fragment = (EventFeedFragment) ((BaseActivity) posts.getContext()).getSupportFragmentManager().getFragments().get(0);
		// The first page stops at ten updates; scrolling to an older row loads the rest, thirteen
		// in all: the twelve added plus the event's post that was already in the server data.
		assertEquals(10, fragment.getModel().getUpdates().size());
		assertTrue(scrollToRow(posts, "What a goal!"));
		assertEquals(13, fragment.getModel().getUpdates().size());

		Activity feed = open(new Intent(app, EventFeedActivity.class).putExtra("extra.place", new SocialEvent().setName("Harbor Music Festival").setId("e1")));
		// The filter item carries its own intent, which is opened directly instead of clicking the
		// item.
		final Activity filter = open(shadowOf(feed).getOptionsMenu().findItem(R.id.menu_filter).getIntent());
		SearchView search = (SearchView) MenuItemCompat.getActionView(shadowOf(filter).getOptionsMenu().findItem(R.id.menu_search));
		final ListView found = (ListView) filter.findViewById(R.id.event_feed_list);
		// Passing true submits the query, so the search runs without a key press.
		search.setQuery("sunset", true);
		assertTrue(idleUntil(() -> textOf(found).equals("Chloe Park\nJune 1, 2024\nSunset set was amazing\n")));
		search.setQuery("hailstorm", true);
		// The message quotes the query in curly quotes, and the window then holds no other text.
		assertTrue(textOf(filter.getWindow().getDecorView()), idleUntil(() -> textOf(filter.getWindow().getDecorView()).equals("No posts contain \u201chailstorm\u201d.\n")));

		// An unknown id is reported with the general error string, not the network error.
		open(new Intent(app, EventFeedActivity.class).putExtra("extra.place", new SocialEvent().setId("e404")));
		assertTrue(idleUntil(() -> app.getString(R.string.general_error).equals(latestToast())));
	}

	/** Recreated, the feed has the event's history tab from the start; its first tab's view, rebuilt after the third was shown, still ends a pull to refresh. */
	@Test
	public void aRebuiltFeedTabStillEndsItsRefresh() throws Exception {
		signIn("token-ann");
		loadMe();
		// setup() takes the activity through create, start and resume, so the pager exists before
		// the wait below.
		final ActivityController<EventFeedActivity> screen = Robolectric.buildActivity(EventFeedActivity.class,
				new Intent(app, EventFeedActivity.class).putExtra("extra.place", new SocialEvent().setId("e1"))).setup();
		assertTrue(idleUntil(() -> ((ViewPager) screen.get().findViewById(R.id.pager)).getAdapter().getCount() == 3));
		// After recreate, screen.get() returns the new activity instance, so every later lookup
		// goes through the controller.
		screen.recreate();
		ViewPager tabs = (ViewPager) screen.get().findViewById(R.id.pager);
		// With the pager's default offscreen limit of one, showing the third tab drops the first
		// tab's view, and going back to tab 0 builds it again.
		tabs.setCurrentItem(1);
		tabs.setCurrentItem(2);
		tabs.setCurrentItem(0);
		final EventFeedFragment first = (EventFeedFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
		// Refreshing is switched on by hand, so the wait below only passes if onRefresh turns it
		// off on the rebuilt view.
		first.getSwipeRefreshLayout().setRefreshing(true);
		first.onRefresh();
		assertTrue(idleUntil(() -> !first.getSwipeRefreshLayout().isRefreshing()));
		// Takes the activity through the rest of its lifecycle before the test ends.
		screen.pause().stop().destroy();
	}
}
