/*
 * Opens the signed-in user's profile from the drawer item and reads the profile list's text. The
 * profile shows the user's name, email and linked networks, plus a row for each network not yet
 * linked. Tapping the Instagram row runs the web sign-in. The test plays the server's sign-in page
 * by hand and passes the redirect to the WebView client, then returns the OAuth screen's result to
 * the profile. The test then checks that the server lists Instagram among the user's accounts and
 * that the profile shows the new account in place of the Instagram row.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Job 18: my profile from the drawer, its linked networks, and adding one. */
public class ProfileJobTest extends AppTest {

	@Test
	public void profileListsTheLinkedNetworksAndAddsOne() throws Exception {
		signIn("token-ann");
		loadMe();
		final Activity profile = launch(MainDrawerItem.PROFILE.getIntent(app, "Home View"));
		final ListView list = findView(profile.getWindow().getDecorView(), BanjoListView.class);
		// The header rows come first: the name, then the email, each ending in a line break in
		// textOf.
		assertTrue(textOf(list), textOf(list).startsWith("Ann Lee\nann@example.com\n"));
		// Scrolling to the last row loads the linked accounts further down the list.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> textOf(list).contains("@annlee"));
		assertTrue(textOf(list), textOf(list).contains("Instagram\n") && textOf(list).contains("ann.lee\n@annlee\n"));

		// Instagram is not linked: its row starts the provider's web sign-in, whose page (the server's) redirects to the callback URL.
		assertTrue(clickRow(list, "Instagram"));
		Intent toWeb = shadowOf(profile).getNextStartedActivityForResult().intent;
		Activity oauth = launch(toWeb);
		WebView web = findView(oauth.getWindow().getDecorView(), WebView.class);
		// Requests the URL the WebView would load, with the same extra headers, and leaves the
		// redirect unfollowed, so the callback URL can be read from the Location header.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		for (Map.Entry<String, String> header : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
			page.setRequestProperty(header.getKey(), header.getValue());
		}
		// Starting a page at the callback URL is what the OAuth screen watches for to finish with
		// its result.
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
		idleUntil(oauth::isFinishing);
		// The sign-in screen was started for a result, so its result is returned to the profile by
		// hand.
		shadowOf(profile).receiveResult(toWeb, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());

		idleUntil(() -> providers().contains("instagram") && textOf(list).contains("instagram user"));
		assertEquals("facebook twitter instagram", providers());
		// The new account appears last, and the Instagram row asking to link it is gone.
		assertTrue(textOf(list), textOf(list).endsWith("@annlee\ninstagram user\n") && !textOf(list).contains("Instagram\n"));
	}

	/** The providers of Ann's linked accounts as the server now holds them. */
	private static String providers() {
		StringBuilder keys = new StringBuilder();
		// Reads the accounts of the first user entry, Ann's, in the server's order, so a newly
		// linked provider appears at the end.
		for (JsonElement account : LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("accounts")) {
			keys.append(account.getAsJsonObject().get("provider_key").getAsString()).append(' ');
		}
		return keys.toString().trim();
	}
}
