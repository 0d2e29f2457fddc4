/*
 * Drives one feed session end to end under Robolectric: sign in, open the dashboard, tap its
 * second tile, then check the feed screen that tap starts. The same feed activity is then checked
 * across its three pager tabs, against a post added to the local server's data after the first
 * load, and through the share menu. The steps run in order on that one activity, so each later
 * check relies on the earlier loads having finished.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvozo.android.R;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Job 10: an event's feed from the dashboard: posts and modules, its tabs, polled new posts, share. */
public class EventFeedJobTest extends AppTest {

	@Test
	public void showsFeedTabsPolledPostsAndShares() throws Exception {
		signIn("token-ann");
		loadMe();
		final ListView tiles = (ListView) open(new Intent(app, DashboardActivity.class)).findViewById(R.id.list);
		// Waits for all six dashboard rows so that the click at position 1 lands on a loaded row.
		idleUntil(() -> tiles.getAdapter().getCount() == 6);
		tiles.performItemClick(null, 1, 1);

		final Activity feed = open(nextStartedActivity());
		final ListView posts = (ListView) feed.findViewById(R.id.event_feed_list);
		idleUntil(() -> textOf(posts).contains("Lines at gate B are short"));
		String text = textOf(feed.getWindow().getDecorView());
		// The whole window's text is read, not just the list, so the post, the module with its
		// "Read more" and the event title must all be on screen together.
		assertTrue(text, text.contains("Lines at gate B are short\n") && text.contains("Gates open at noon\nRead more\n") && text.contains("Harbor Fest\n"));

		ViewPager tabs = (ViewPager) feed.findViewById(R.id.pager);
		assertEquals(3, tabs.getAdapter().getCount());
		tabs.setCurrentItem(1);
		final ListView photos = (ListView) feed.findViewById(R.id.photo_feed_list);
		// Right after the page switch the photo list may have no adapter yet, so the condition
		// checks for null before counting.
		assertTrue(idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3));
		tabs.setCurrentItem(2);
		final ListView history = (ListView) feed.findViewById(R.id.event_history_list);
		assertTrue(idleUntil(() -> textOf(history).equals("Jun 1, 2024\nBrooklyn, New York, United States\n")));
		tabs.setCurrentItem(0);

		JsonObject post = new JsonParser().parse("{id: up20, update_id: tw-9020, text: Encore!, _user_id: u2, _provider: twitter, _event_id: e1}").getAsJsonObject();
		// created_at is in seconds, set five seconds ahead of now, so the post is dated after the
		// feed's first load.
		post.addProperty("created_at", System.currentTimeMillis() / 1000 + 5);
		LocalServer.data().getAsJsonArray("updates").add(post);
		// Advancing the main looper by 30 seconds lets the feed's timed work run and fetch the
		// added post.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(idleUntil(() -> {
			// Selecting row 0 on each try keeps the top of the list in view while its text is
			// read.
			posts.setSelection(0);
			return textOf(posts).contains("Ben Ortiz\n0 min. ago\nEncore!\nDev Rao\n");
		}));

		shadowOf(feed).clickMenuItem(R.id.menu_share);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Sharing leaves exactly one short URL in the local server's data.
		assertEquals(1, LocalServer.data().getAsJsonArray("short_urls").size());
	}
}
