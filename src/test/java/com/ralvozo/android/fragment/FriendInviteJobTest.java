/*
 * Drives the Invite Friends screens end to end against the local test server. Each test signs a
 * user in, loads their profile, opens the invite list from the drawer's intent and picks one
 * channel row. Each next screen is launched from the intent the previous one started, so the order
 * of nextStartedActivity calls follows the screen flow. The Facebook test passes every activity
 * result back by hand, and the SMS test sets up a device SMS app and contacts before signing in.
 */
package com.ralvozo.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

/** Job 20: the drawer's Invite Friends: network friends, device contacts by SMS, Facebook requests. */
public class FriendInviteJobTest extends AppTest {

	/** Twitter lists Ben's friends there; Eve, not on the app yet, gets the invite, and the server holds it. */
	@Test
	public void invitesANetworkFriendOnTwitter() throws Exception {
		signIn("token-ben");
		loadMe();
		// clickRow returns whether a row with that text was found, so the assert fails at once if
		// the Twitter channel is missing.
		assertTrue(clickRow(list(launch(MainDrawerItem.INVITE.getIntent(app, "Main Menu"))), "Twitter"));
		ListView friends = list(launch(nextStartedActivity()));
		// The friend list fills from the server after launch, so the test idles until the expected
		// row appears before reading the rest.
		idleUntil(() -> textOf(friends).contains("Eve Stone"));
		assertTrue(textOf(friends).contains("Ann Lee"));
		assertTrue(clickRow(friends, "Eve Stone"));

		Activity invite = launch(nextStartedActivity());
		// The compose screen opens prefilled with the chosen friend's handle.
		assertTrue(((EditText) invite.findViewById(R.id.edit_text)).getText().toString().contains("@evestone"));
		invite.findViewById(R.id.post_button).performClick();
		idleUntil(invite::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
		// The invited ids are stored on the second user in the server data, index 1, and compared
		// as JSON text, so the quoting and order must match exactly.
		assertEquals("[\"tw-800\"]", LocalServer.data().getAsJsonArray("users").get(1).getAsJsonObject().get("_invited").toString());
	}

	/** Facebook requests need the Facebook SDK's own login, which gives up here: the user sees the general error. */
	@Test
	public void facebookRequestsEndAtTheSdkLogin() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity invite = launch(MainDrawerItem.INVITE.getIntent(app, "Main Menu"));
		assertTrue(clickRow(list(invite), "Facebook"));
		Intent loginScreen = nextStartedActivity();
		Activity login = launch(loginScreen);
		login.findViewById(R.id.done).performClick();
		Intent sdk = nextStartedActivity();
		// The login screen's done button starts the SDK's own login activity, which is identified
		// by its class name.
		assertEquals("com.facebook.LoginActivity", sdk.getComponent().getClassName());
		Activity facebook = launch(sdk);
		assertTrue(facebook.isFinishing());
		// Results between launched activities are handed back here by hand, in order: first the
		// SDK's result to the login screen, then the login screen's result to the invite screen
		// that started it.
		shadowOf(login).receiveResult(sdk, shadowOf(facebook).getResultCode(), null);
		assertTrue(idleUntil(login::isFinishing));
		shadowOf(invite).receiveResult(loginScreen, shadowOf(login).getResultCode(), null);
		idleUntil(() -> latestToast() != null);
		assertEquals(app.getString(R.string.general_error), latestToast());
	}

	/** With an SMS app, Contacts lists the contacts with a number by name; Invite sends nothing until some are checked, then one SMS to all. */
	@Test
	public void invitesDeviceContactsBySms() throws Exception {
		smsAppAndContacts();
		signIn("token-ann");
		loadMe();
		assertTrue(clickRow(list(launch(MainDrawerItem.INVITE.getIntent(app, "Main Menu"))), "Contacts"));

		Activity contacts = launch(nextStartedActivity());
		ListView list = list(contacts);
		idleUntil(() -> textOf(list).contains("Zoe Hart"));
		// Rows come sorted by name, so the contact whose name sorts earlier must appear first in
		// the list's joined text.
		assertTrue(textOf(list).indexOf("Mia Cole") < textOf(list).indexOf("Zoe Hart"));
		// A contact with no phone number gets no row.
		assertFalse(textOf(list).contains("No Number"));
		shadowOf(contacts).clickMenuItem(R.id.menu_invite);
		// With nothing checked, the invite item starts no activity, so there is no next started
		// activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Checks every laid-out row that has a checkbox; a row without one is skipped by the null
		// test.
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox check = (CheckBox) list.getChildAt(i).findViewById(R.id.contact_checkbox);
			if (check != null) {
				check.performClick();
			}
		}
		shadowOf(contacts).clickMenuItem(R.id.menu_invite);
		Intent send = nextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		// All checked numbers go into one smsto URI, separated by a semicolon; the pattern accepts
		// the two numbers in either order.
		assertTrue(send.getDataString().matches("smsto:(555-0101;555-0199|555-0199;555-0101)"));
		assertTrue(send.getStringExtra("sms_body").contains(app.getString(R.string.invite_url)));
	}

	/**
	 * Looks for a ListView anywhere under the window's decor view, so callers need no list id for
	 * each screen.
	 */
	private static ListView list(Activity activity) {
		return findView(activity.getWindow().getDecorView(), ListView.class);
	}
}
