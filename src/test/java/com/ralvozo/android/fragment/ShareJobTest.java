/*
 * Checks photo sharing against the local server. Opening the full-screen photo asks the server for
 * a short URL, and the share screens compose and post text that includes it. The first test
 * registers a fake mail app that accepts plain-text sends, then follows the Twitter compose and
 * post and the More chooser as one ordered flow. The second test opens the share screen directly
 * for each network to check an empty post and a refused post.
 */
package com.ralvozo.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.view.widget.AspectImageView;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 21: share a photo: the short URL from the server, the tweet and Facebook posts, the chooser. */
public class ShareJobTest extends AppTest {

	/** From the full-screen photo, Twitter composes the text with the short URL and Post tweets it; More lists the networks and an installed mail app, which gets the text. */
	@Test
	public void sharesAPhotoAsATweetAndThroughTheChooser() throws Exception {
		// A fake activity with a text/plain send filter gives the chooser an app to list besides
		// the networks.
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
		signIn("token-ann");
		loadMe();
		Activity photo = launch(new IntentBuilder(app, FullImageActivity.class)
				.withString("extra.photo.url", app.getString(R.string.api_url) + "/images/up1.png").withReferrer("Post").build());
		// The short-URL request and the share bar both arrive after the photo loads, so the test
		// waits on both before reading either.
		idleUntil(() -> LocalServer.data().has("short_urls") && photo.findViewById(R.id.share_bar).isShown());
		// The expected short link is built from the API base URL.
		String shortUrl = app.getString(R.string.api_url) + "/s/1";
		// The shortening request carries the user's name form-encoded, with the space written as a
		// plus sign.
		assertTrue(LocalServer.data().get("short_urls").toString().contains("name=Ann+Lee"));

		photo.findViewById(R.id.btn_share_twitter).performClick();
		Activity tweet = launch(nextStartedActivity());
		assertEquals("A photo from Ralvozo " + shortUrl, ((EditText) tweet.findViewById(R.id.edit_text)).getText().toString());
		// The shown preview takes a new aspect ratio at its next layout.
		AspectImageView preview = (AspectImageView) tweet.findViewById(R.id.preview_image);
		preview.setAspectRatio(1, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// With a 1:2 ratio the height is twice the measured width.
		assertEquals(2 * preview.getWidth(), preview.getHeight());
		tweet.findViewById(R.id.post_button).performClick();
		idleUntil(tweet::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(tweet).getResultCode());
		// lastUpdate reads the newest server update, which is the tweet just posted.
		assertEquals("A photo from Ralvozo " + shortUrl, lastUpdate().get("text").getAsString());
		assertEquals("twitter", lastUpdate().get("_provider").getAsString());

		// The current dialog is kept so the wait below can tell when the chooser has opened.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		photo.findViewById(R.id.btn_share_more).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		String shown = textOf(choices);
		assertTrue(shown, shown.contains("Twitter") && shown.contains("Facebook") && shown.contains("Compose"));
		assertTrue(clickRow(choices, "Compose"));
		Intent sent = nextStartedActivity();
		assertEquals("com.example.mail", sent.getPackage());
		// The chosen app receives the short URL followed by one space, with no other text.
		assertEquals(shortUrl + " ", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** An empty tweet is refused on the screen; Facebook takes the text plus the link, and refuses once the account's link has expired, keeping the text. */
	@Test
	public void postsOnlyWhatTheNetworkTakes() throws Exception {
		signIn("token-ann");
		Activity tweet = launch(shareScreen(SocialProvider.TWITTER));
		tweet.findViewById(R.id.post_button).performClick();
		// Compound drawables come in left, top, right, bottom order, so index 2 is the end icon
		// that marks the empty field; the screen stays open.
		assertNotNull(((EditText) tweet.findViewById(R.id.edit_text)).getCompoundDrawables()[2]);
		assertFalse(tweet.isFinishing());

		Activity post = launch(shareScreen(SocialProvider.FACEBOOK));
		((EditText) post.findViewById(R.id.edit_text)).setText("Great photo");
		post.findViewById(R.id.post_button).performClick();
		idleUntil(post::isFinishing);
		// Facebook posts the typed text with the link appended after a space.
		assertEquals("Great photo http://short.example/1", lastUpdate().get("text").getAsString());

		// Marks the first account of the first user as holding an invalid token, so the server
		// refuses the next Facebook post.
		LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("valid_token", false);
		Activity refused = launch(shareScreen(SocialProvider.FACEBOOK));
		((EditText) refused.findViewById(R.id.edit_text)).setText("Goal!");
		refused.findViewById(R.id.post_button).performClick();
		idleUntil(() -> latestToast() != null);
		assertEquals(app.getString(R.string.general_error), latestToast());
		assertFalse(refused.isFinishing());
		// The typed text is still in the field after the refusal.
		assertEquals("Goal!", ((EditText) refused.findViewById(R.id.edit_text)).getText().toString());
	}

	/** The share screen as ShareProvider opens it for a network. */
	private Intent shareScreen(SocialProvider provider) {
		// Opens the share screen as a dialog with a fixed short link, so no shortening round trip
		// is needed.
		return new IntentBuilder(app, GenericFragmentActivity.class).withLayoutId(R.layout.activity_share).withDialogMode()
				.withSerializable("extra.network.provider", provider).withString("fragment.share.link", "http://short.example/1").build();
	}

	/**
	 * Returns the last entry of the server's updates array; with an empty array the index is -1
	 * and the get throws.
	 */
	private static JsonObject lastUpdate() {
		JsonArray updates = LocalServer.data().getAsJsonArray("updates");
		return updates.get(updates.size() - 1).getAsJsonObject();
	}
}
