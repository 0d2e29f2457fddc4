/*
 * Exercises the older posting screens (tweet, Facebook and Foursquare check-ins, LinkedIn, shared
 * links, comments and the network suggestion form) against the local server. Each test signs in,
 * loads the user and opens a screen. It types into the shared edit_text field and submits through
 * the menu with submit, then reads what was posted back from the server's updates array through
 * lastUpdate and text. Results between screens are handed back by hand with receiveResult, because
 * the test plays the started activities itself. A location is reported before any venue list is
 * opened, so the venues come back in order of distance.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 40: post and check in to networks (older screens). */
public class PostJobTest extends AppTest {

	/** The network list opens the tweet screen, and the Facebook check-in, whose venue comes from the venue list. */
	@Test
	public void tweetsAndChecksInOnFacebookAtAChosenVenue() throws Exception {
		signIn("token-ann");
		loadMe();
		// The venue list near this point is used later by the Facebook check-in.
		reportLocation(40.7003, -73.9967);
		ListView networks = (ListView) launch(new Intent(app, SocialListActivity.class)).findViewById(R.id.list);
		assertTrue(clickRow(networks, "Tweet on Twitter"));
		Activity tweet = launch(nextStartedActivity());
		submit(tweet, "Main stage now");
		assertTrue(idleUntil(tweet::isFinishing));
		// The tweet is stored with its text and the provider recorded as twitter.
		assertEquals("Main stage now twitter", text(lastUpdate()) + " " + text(lastUpdate(), "_provider"));
		assertEquals(app.getString(R.string.tweet_success), latestToast());

		assertTrue(clickRow(networks, "Post and check in on Facebook"));
		Activity checkin = launch(nextStartedActivity());
		checkin.findViewById(R.id.place_button).performClick();
		Intent pick = nextStartedActivity();
		// The venue picker is started for a result, and the test launches it itself so it can read
		// that result back.
		Activity venues = launch(pick);
		ListView places = (ListView) venues.findViewById(R.id.list);
		idleUntil(() -> textOf(places).contains("Pier 6 Stage"));
		// Harbor Cafe is listed before Pier 6 Stage, which the test takes as the order of distance
		// from the reported point.
		assertTrue(textOf(places).indexOf("Harbor Cafe") < textOf(places).indexOf("Pier 6 Stage"));
		assertTrue(clickRow(places, "Harbor Cafe"));
		ShadowActivity picked = shadowOf(venues);
		// Tapping a venue sets the picker's result, and the test hands that result to the check-in
		// screen, which then shows the venue's name.
		shadowOf(checkin).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
		assertEquals("Harbor Cafe", ((TextView) checkin.findViewById(R.id.place_text)).getText().toString());
		submit(checkin, "Coffee first");
		assertTrue(idleUntil(checkin::isFinishing));
		// The check-in is stored with the chosen venue's id, v1.
		assertEquals("Coffee first facebook v1", text(lastUpdate()) + " " + text(lastUpdate(), "_provider") + " " + text(lastUpdate(), "_venue_id"));
	}

	/** A Foursquare check-in at the nearest venue closes the venue list too; a LinkedIn post goes to LinkedIn. */
	@Test
	public void checksInOnFoursquareAndPostsOnLinkedin() throws Exception {
		signIn("token-chloe");
		loadMe();
		reportLocation(40.7368, -73.9904);
		ListView networks = (ListView) launch(new Intent(app, SocialListActivity.class)).findViewById(R.id.list);
		assertTrue(clickRow(networks, "Check in on Foursquare"));
		Activity venues = launch(nextStartedActivity());
		ListView list = (ListView) venues.findViewById(R.id.list);
		idleUntil(() -> textOf(list).contains("Bridge Coffee"));
		// The nearest venue is listed first.
		assertTrue(textOf(list).startsWith("Union Square Greenmarket"));
		assertTrue(clickRow(list, "Union Square Greenmarket"));
		// For Foursquare the venue list itself starts the check-in screen with the venue already
		// chosen.
		Intent create = nextStartedActivity();
		Activity checkin = launch(create);
		assertEquals("Union Square Greenmarket", ((TextView) checkin.findViewById(R.id.place_text)).getText().toString());
		submit(checkin, "Apples");
		assertTrue(idleUntil(checkin::isFinishing));
		assertEquals("Apples foursquare v3", text(lastUpdate()) + " " + text(lastUpdate(), "_provider") + " " + text(lastUpdate(), "_venue_id"));
		// When the check-in returns RESULT_OK, the venue list finishes as well, so the user
		// returns to the network list.
		shadowOf(venues).receiveResult(create, Activity.RESULT_OK, null);
		assertTrue(venues.isFinishing());

		assertTrue(clickRow(networks, "Share on LinkedIn"));
		Activity linkedin = launch(nextStartedActivity());
		submit(linkedin, "Hiring runners");
		assertTrue(idleUntil(linkedin::isFinishing));
		assertEquals("Hiring runners linked_in", text(lastUpdate()) + " " + text(lastUpdate(), "_provider"));
		assertEquals(app.getString(R.string.linkedin_success), latestToast());
	}

	/** A shared link goes to Facebook without text; a comment screen comments on the post its caller names. */
	@Test
	public void sharesALinkAndCommentsOnAPost() throws Exception {
		signIn("token-ann");
		loadMe();
		// The share intent carries a link and a hint; submitting empty text still posts, and the
		// stored text is the link itself.
		Activity post = launch(IntentUtils.getFacebookShareIntent(app, "http://ralvozo.example/e1", "Say something"));
		submit(post, "");
		assertTrue(idleUntil(post::isFinishing));
		assertEquals("http://ralvozo.example/e1 facebook", text(lastUpdate()) + " " + text(lastUpdate(), "_provider"));

		Activity comment = launch(new Intent(app, CreateCommentActivity.class).putExtra("extras.comment.provider", "facebook")
				.putExtra("extras.updateid", "fb-9002"));
		submit(comment, "Great set");
		// Read here because the comment's arrival is checked only after the screen finishes.
		JsonArray comments = LocalServer.data().getAsJsonArray("updates").get(1).getAsJsonObject().getAsJsonArray("_comments");
		assertTrue(idleUntil(comment::isFinishing));
		assertEquals("Great set", text(comments.get(0).getAsJsonObject()));
	}

	/** The footer opens the suggestion form: a short name or a bad email is refused, a good one reaches the server. */
	@Test
	public void suggestsANetwork() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity list = launch(new Intent(app, SocialListActivity.class));
		ListView networks = (ListView) list.findViewById(R.id.list);
		// The suggestion row is the list's last child, the footer, so it is clicked directly
		// instead of by its text.
		networks.getChildAt(networks.getChildCount() - 1).performClick();
		Activity suggest = launch(nextStartedActivity());
		EditText network = (EditText) suggest.findViewById(R.id.network_field);
		EditText email = (EditText) suggest.findViewById(R.id.email_field);
		network.setText("Ello");
		// An address with nothing after the @ is refused with the invalid-email dialog before the
		// name is checked.
		email.setText("ann@");
		shadowOf(suggest).clickMenuItem(R.id.menu_submit);
		assertEquals(app.getString(R.string.email_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		email.setText("ann@example.com");
		// A three-letter network name is too short and brings up the required-field dialog.
		network.setText("Ell");
		shadowOf(suggest).clickMenuItem(R.id.menu_submit);
		assertEquals(app.getString(R.string.suggest_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		network.setText("Ello");
		shadowOf(suggest).clickMenuItem(R.id.menu_submit);
		assertTrue(idleUntil(() -> app.getString(R.string.suggestion_sent).equals(latestToast())));
		JsonObject sent = LocalServer.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
		// The server stores the suggestion as feedback under the page name Suggest.
		assertEquals("Ello ann@example.com Suggest", text(sent, "feedback") + " " + text(sent, "email") + " " + text(sent, "page_name"));
	}

	/** Nothing is posted without text or past the limit; a network without a linked account asks to sign in there, and the server's refusal shows the failure. */
	@Test
	public void postsNoEmptyTextAndReportsARefusedPost() throws Exception {
		signIn("token-ann");
		loadMe();
		// The count of updates is taken first, so that the later check proves no update was stored
		// by any of the attempts.
		int before = LocalServer.data().getAsJsonArray("updates").size();
		Activity tweet = launch(new Intent(app, CreateTweetActivity.class));
		submit(tweet, "");
		// 141 'a's, one over the limit; the counter then reads 140 - 141 = -1.
		submit(tweet, new String(new char[141]).replace('\0', 'a'));
		assertEquals("-1", ((TextView) tweet.findViewById(R.id.character_count)).getText().toString());
		Activity linkedin = launch(new Intent(app, CreateLinkedinPostActivity.class));
		// The server refuses this LinkedIn post, which shows the error toast and keeps the screen
		// open.
		submit(linkedin, "Hello LinkedIn");
		assertTrue(idleUntil(() -> app.getString(R.string.linkedin_error).equals(latestToast())));
		assertEquals(before, LocalServer.data().getAsJsonArray("updates").size());
		assertTrue(!tweet.isFinishing() && !linkedin.isFinishing());

		ListView networks = (ListView) launch(new Intent(app, SocialListActivity.class)).findViewById(R.id.list);
		assertTrue(clickRow(networks, "Share on LinkedIn"));
		// Once the LinkedIn post has been refused, the network list sends the user to the provider
		// sign-in screen instead of the LinkedIn post screen.
		assertEquals(OAuthActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Every posting screen shares the edit_text field and the menu_submit item, so this single
	 * helper serves all of them.
	 */
	private static void submit(Activity create, String text) {
		((EditText) create.findViewById(R.id.edit_text)).setText(text);
		shadowOf(create).clickMenuItem(R.id.menu_submit);
	}

	/**
	 * Posts are appended to the server's updates array, so the last entry is the newest one.
	 */
	private static JsonObject lastUpdate() {
		JsonArray updates = LocalServer.data().getAsJsonArray("updates");
		return updates.get(updates.size() - 1).getAsJsonObject();
	}

	private static String text(JsonObject o) {
		return text(o, "text");
	}

	/**
	 * Returns null for a missing key, so in the concatenated assertions a missing key shows up as
	 * the word "null".
	 */
	private static String text(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}
}
