/*
 * Sets a warning on the first event in the local server's data, then opens that event's feed
 * twice. Each opening starts the warning screen, and its cancel or done button sets the result
 * handed back to the feed. Cancelling must finish the feed, while accepting must keep it open. A
 * third opening shows the feed's posts and starts no activity, so the acceptance is remembered.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

/** Rule of the event feed (job 10): a content warning closes the feed until it is accepted, once. */
public class ContentWarningTest extends AppTest {

	@Test
	public void contentWarningClosesTheFeedUntilAccepted() throws Exception {
		signIn("token-ann");
		loadMe();
		LocalServer.data().getAsJsonArray("events").get(0).getAsJsonObject().addProperty("warning", "Strobe lights on stage");
		Intent opened = new Intent(app, EventFeedActivity.class).putExtra("extra.place", new SocialEvent().setName("Harbor Music Festival").setId("e1"));
		for (int resultCode : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			Activity feed = open(opened);
			Intent shown = nextStartedActivity();
			Activity warning = open(shown);
			assertTrue(textOf(warning.getWindow().getDecorView()).contains("Strobe lights on stage"));
			warning.findViewById(resultCode == Activity.RESULT_OK ? R.id.done : R.id.cancel_button).performClick();
			// Robolectric does not route results between activities, so the warning's result code
			// is handed to the feed by hand.
			shadowOf(feed).receiveResult(shown, shadowOf(warning).getResultCode(), null);
			assertEquals(resultCode == Activity.RESULT_CANCELED, feed.isFinishing());
		}
		final ListView posts = (ListView) open(opened).findViewById(R.id.event_feed_list);
		assertTrue(idleUntil(() -> textOf(posts).contains("Lines at gate B are short")));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
