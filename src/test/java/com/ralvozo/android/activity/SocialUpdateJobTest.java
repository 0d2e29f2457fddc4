/*
 * Opens a post from an event feed, presses its reply and retweet actions, and checks the Twitter
 * updates LocalServer stores for user u1. openPost reaches the post through the dashboard. send
 * fills in a compose screen, posts it and waits for it to close. tweets lists the stored Twitter
 * texts in server order. The final assertion compares that whole list, so every earlier action
 * must have reached the server in sequence.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 11: a post opened from an event feed, and what its action buttons do on the server. */
public class SocialUpdateJobTest extends AppTest {

	@Test
	public void repliesRetweetsAndQuotesATweet() throws Exception {
		Activity post = openPost("token-ann", "Main stage is packed");
		// The post screen shows the author's name as its own line of text.
		assertTrue(textOf(post.findViewById(R.id.view_container)).contains("Ben Ortiz\n"));

		// The action buttons are found by drawable resource ids used as view ids.
		post.findViewById(R.drawable.btn_social_reply).performClick();
		send(open(nextStartedActivity()), "See you there");
		post.findViewById(R.drawable.btn_social_tweet).performClick();
		// Item 0 of the retweet dialog posts without a compose screen; the wait is for u1's third
		// Twitter update.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idleUntil(() -> tweets("u1").size() == 3);
		post.findViewById(R.drawable.btn_social_tweet).performClick();
		// Item 1 opens a compose screen whose text begins with the quoted post; send appends after
		// it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		send(open(nextStartedActivity()), "Wow");
		// The first entry was already stored. The reply starts with the author's handle, and the
		// quote wraps the original text in quotes before the added words.
		assertEquals("[Mile 20 and still smiling, @benortiz See you there, Main stage is packed #harborfest, \"@benortiz Main stage is packed #harborfest\" Wow]", tweets("u1").toString());
	}

	/** Signs in, opens the first event on the dashboard and the post of its feed that shows the text. */
	private Activity openPost(String token, String text) throws Exception {
		signIn(token);
		loadMe();
		final ListView tiles = (ListView) open(new Intent(app, DashboardActivity.class)).findViewById(R.id.list);
		// Waits for all six tiles so the click at position 1 hits a loaded row.
		idleUntil(() -> tiles.getAdapter().getCount() == 6);
		tiles.performItemClick(null, 1, 1);
		scrollToRow((ListView) open(nextStartedActivity()).findViewById(R.id.event_feed_list), text);
		return open(nextStartedActivity());
	}

	/** Adds the text in a compose screen and posts it; waits until the screen closes. */
	private void send(final Activity compose, String text) throws Exception {
		((EditText) compose.findViewById(R.id.edit_text)).append(text);
		compose.findViewById(R.id.post_button).performClick();
		// The idleUntil result is asserted, so a compose screen that never closes fails the test.
		assertTrue(idleUntil(compose::isFinishing));
	}

	private static List<String> tweets(String user) {
		List<String> texts = new ArrayList<>();
		for (JsonElement update : LocalServer.data().getAsJsonArray("updates")) {
			JsonObject o = update.getAsJsonObject();
			// Both the user id and the provider must match; updates from other providers are
			// skipped.
			if (user.equals(o.get("_user_id").getAsString()) && "twitter".equals(o.get("_provider").getAsString())) {
				texts.add(o.get("text").getAsString());
			}
		}
		return texts;
	}
}
