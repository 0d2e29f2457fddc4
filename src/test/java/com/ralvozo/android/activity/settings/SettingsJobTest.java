/*
 * Each test reaches the settings list through openSettings, follows one row to its page, and
 * checks both the screen and the local server's record. me() reads the first user in the server
 * data, so the assertions rely on that user being the one signed in. row() and list() find views
 * only among those already laid out, matching by contained text and by type. The logout test stops
 * and restarts the local server, so it must restore the server before asserting on the second
 * attempt.
 */
package com.ralvozo.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.MainActivity;
import com.ralvozo.android.activity.TourActivity;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.enumeration.LocationPrivacy;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 37: the older home's settings list and its pages, and the help list (on a screen tall enough for their rows). */
@Config(qualifiers = "h800dp")
public class SettingsJobTest extends AppTest {

	/** The home menu opens the settings list; the privacy page keeps the level chosen, on the server too, and explains it. */
	@Test
	public void homeMenuOpensSettingsWherePrivacyIsChosen() throws Exception {
		ListView settings = openSettings();
		// The rows must appear in exactly this order, one per line, for the joined text to match.
		assertTrue(textOf(settings).contains("Privacy\nSocial Networks\nBlocked Users\nPaused Alerts\nLog Out\n"));
		assertTrue(clickRow(settings, app.getString(R.string.privacy)));
		Activity privacy = launch(nextStartedActivity());
		// Friends is the level preselected for this user before any click.
		assertTrue(privacy.findViewById(R.id.setting_friends).isSelected());
		privacy.findViewById(R.id.setting_private).performClick();
		assertTrue(privacy.findViewById(R.id.setting_private).isSelected() && !privacy.findViewById(R.id.setting_friends).isSelected());
		// Choosing a level opens a dialog whose message explains the chosen level.
		assertEquals(app.getString(R.string.privacy_private_description), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The local user changes at once, while the server copy is only polled afterwards.
		assertEquals(LocationPrivacy.PRIVATE, Me.get().getLocationPrivacy());
		assertTrue(idleUntil(() -> "private".equals(me().getAsJsonObject("_settings").get("location_privacy").getAsString())));
	}

	/** A blocked user is unblocked and a paused friend's alerts resume, on the server too. */
	@Test
	public void unblocksAUserAndResumesAFriendsAlerts() throws Exception {
		ListView settings = openSettings();
		assertTrue(clickRow(settings, app.getString(R.string.blocked_users)));
		ListView blocked = list(launch(nextStartedActivity()));
		assertTrue(idleUntil(() -> textOf(blocked).contains("Dev Rao")));
		// Unblocking asks for confirmation, which is why the dialog's positive button follows.
		row(blocked, "Dev Rao").findViewById(R.id.unblock_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait covers both the server list emptying and the row leaving the screen.
		assertTrue(idleUntil(() -> me().getAsJsonArray("_blocked").size() == 0 && !textOf(blocked).contains("Dev Rao")));

		assertTrue(clickRow(settings, app.getString(R.string.paused_alerts)));
		ListView alerts = list(launch(nextStartedActivity()));
		assertTrue(idleUntil(() -> textOf(alerts).contains("Chloe Park")));
		View pause = row(alerts, "Chloe Park").findViewById(R.id.pause_button);
		// A selected pause button means the friend's alerts are currently paused, so this click
		// resumes them.
		assertTrue(pause.isSelected());
		pause.performClick();
		assertTrue(idleUntil(() -> me().getAsJsonArray("_paused_alerts").size() == 0));
		// The button state is checked only after the server list empties, once the change has
		// settled.
		assertFalse(pause.isSelected());
	}

	/** Linked networks show the user's names there; a long press removes the account, here and on the server. */
	@Test
	public void removesALinkedAccount() throws Exception {
		ListView settings = openSettings();
		assertTrue(clickRow(settings, app.getString(R.string.social_networks)));
		ListView networks = list(launch(nextStartedActivity()));
		// Each linked account row shows the user's name on that network, so these names run
		// together in the list text.
		assertTrue(idleUntil(() -> textOf(networks).contains("annlee\nann.lee\nInstagram")));
		View twitter = row(networks, "annlee");
		int position = networks.getPositionForView(twitter);
		// The long-click listener is called directly, with the row's position passed as both
		// position and id.
		networks.getOnItemLongClickListener().onItemLongClick(networks, twitter, position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> me().getAsJsonArray("accounts").size() == 1));
		// Removing the Twitter row leaves only the Facebook account, on the server and in Me.
		assertEquals("facebook", me().getAsJsonArray("accounts").get(0).getAsJsonObject().get("provider_key").getAsString());
		assertEquals(null, Me.get().getAccount(com.ralvozo.android.model.node.Provider.TWITTER));
	}

	/** The phone home's menu holds only the items it handles; help lists feedback: an empty text or a bad email is refused, a good one reaches the server and closes the page. */
	@Test
	public void helpSendsFeedback() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity main = launch(MainActivity.getStartIntent(app));
		Menu menu = shadowOf(main).getOptionsMenu();
		// The help item must be present, and the chat, profile and social items must be absent.
		assertTrue(menu.findItem(R.id.menu_help) != null && menu.findItem(R.id.menu_chat) == null && menu.findItem(R.id.menu_profile) == null && menu.findItem(R.id.menu_social) == null);
		shadowOf(main).clickMenuItem(R.id.menu_help);
		ListView help = list(launch(nextStartedActivity()));
		assertTrue(clickRow(help, app.getString(R.string.getting_started)));
		Activity page = launch(nextStartedActivity());
		assertEquals("http://vendor.example/v3/mobile/flex-getting-started/", shadowOf(findView(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertTrue(clickRow(help, app.getString(R.string.feedback)));
		Activity feedback = launch(nextStartedActivity());
		EditText text = (EditText) feedback.findViewById(R.id.feedback_field);
		EditText email = (EditText) feedback.findViewById(R.id.email_field);
		// Submitting with both fields empty is refused with the feedback-required dialog.
		shadowOf(feedback).clickMenuItem(R.id.menu_submit);
		assertEquals(app.getString(R.string.feedback_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		text.setText("Love the maps");
		// "ann@" has no domain part, so it fails the email check.
		email.setText("ann@");
		shadowOf(feedback).clickMenuItem(R.id.menu_submit);
		assertEquals(app.getString(R.string.email_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		email.setText("ann@example.com");
		shadowOf(feedback).clickMenuItem(R.id.menu_submit);
		// Only a submit the server accepts finishes the page, so finishing is the signal to poll
		// for.
		assertTrue(idleUntil(feedback::isFinishing));
		JsonObject sent = LocalServer.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
		// Joining the two stored fields lets one assertion check both of them.
		assertEquals("Love the maps ann@example.com", sent.get("feedback").getAsString() + " " + sent.get("email").getAsString());
		assertEquals(app.getString(R.string.feedback_sent), latestToast());
	}

	/** Logging out needs the server: unreachable, the user stays signed in; reached, the token goes and the tour opens. */
	@Test
	public void logsOutOnlyWhenTheServerSignsOut() throws Exception {
		ListView settings = openSettings();
		// With the server stopped, the logout request fails, the network error is shown and the
		// token stays.
		LocalServer.stop();
		logOut(settings);
		assertTrue(idleUntil(() -> app.getString(R.string.network_error).equals(latestToast())));
		assertEquals("token-ann", BanjoClient.getAuthToken());

		// After restarting, the same row and dialog sign out, clear the token and start the tour.
		startServer();
		logOut(settings);
		assertEquals(TourActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals(null, BanjoClient.getAuthToken());
	}

	/**
	 * Signs in and opens the home, then asserts the settings menu item starts
	 * SettingsListActivity. It waits for the logout row, the last one, so callers get a filled
	 * list.
	 */
	private ListView openSettings() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity main = launch(MainActivity.getStartIntent(app));
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent intent = nextStartedActivity();
		assertEquals(SettingsListActivity.class.getName(), intent.getComponent().getClassName());
		ListView settings = list(launch(intent));
		assertTrue(idleUntil(() -> textOf(settings).contains(app.getString(R.string.logout))));
		return settings;
	}

	/**
	 * Logging out always needs the row click followed by the confirm dialog's positive button.
	 */
	private void logOut(ListView settings) {
		assertTrue(clickRow(settings, app.getString(R.string.logout)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static ListView list(Activity activity) {
		return findView(activity.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Returns the first laid-out child whose text contains the given text. If none matches, it
	 * fails with the text it was looking for.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * The first server user, assumed to be the one signed in with token-ann.
	 */
	private static JsonObject me() {
		JsonArray users = LocalServer.data().getAsJsonArray("users");
		return users.get(0).getAsJsonObject();
	}
}
