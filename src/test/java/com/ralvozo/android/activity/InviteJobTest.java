/*
 * Runs the older add-friends and invite screens against the local server, one scenario per test.
 * The first test goes from the friend source list through the Twitter friends list to the invite
 * screen, then reads the result back from the server's data. The second test checks the invite's
 * text rules and what happens when the server refuses the invite. The third test sets up an SMS
 * app and device contacts, so the Contacts source appears and its chosen rows become an SMS
 * intent.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.api.users.SocialUserRequest;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.widget.BanjoSearchView;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 39: add friends and invite them (older screens). */
public class InviteJobTest extends AppTest {

	/** Add friends lists the sources; Twitter lists the friends there, and one who isn't a member yet is invited. */
	@Test
	public void invitesATwitterFriend() throws Exception {
		signIn("token-ben");
		loadMe();
		Activity sources = launch(new Intent(app, FriendSourceListActivity.class));
		ListView list = (ListView) sources.findViewById(R.id.fragment_add_friends);
		assertTrue(textOf(list).contains("Email"));
		// No SMS app or contacts are set up in this test, so the Contacts source is not offered;
		// the third test sets them up and gets the row.
		assertFalse(textOf(list).contains("Contacts"));
		assertTrue(clickRow(list, "Twitter"));

		// Each screen is started by an intent from the one before it, so the test takes that
		// pending intent and launches it as the next activity.
		Activity friends = launch(nextStartedActivity());
		final ListView people = (ListView) friends.findViewById(R.id.list);
		// The friends list fills from an asynchronous request, so the test runs the loopers until
		// the row text appears rather than asserting straight away.
		idleUntil(() -> textOf(people).contains("Eve Stone"));
		assertTrue(clickRow(people, "Eve Stone"));

		final Activity invite = launch(nextStartedActivity());
		// The invite text comes prefilled with the chosen friend's Twitter handle.
		assertTrue(((EditText) invite.findViewById(R.id.edit_text)).getText().toString().contains("@evestone"));
		shadowOf(invite).clickMenuItem(R.id.menu_submit);
		assertTrue(idleUntil(invite::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
		// After the invite succeeds, the id tw-800 is added to the _invited list of the second
		// user entry in the server's data.
		assertEquals("[\"tw-800\"]", LocalServer.data().getAsJsonArray("users").get(1).getAsJsonObject().get("_invited").toString());
	}

	/** The invite needs a text within 140 characters; when the server refuses it, the screen says so and stays. */
	@Test
	public void inviteNeedsATextAndReportsARefusal() throws Exception {
		signIn("token-ben");
		loadMe();
		// The user is fetched through a synchronous request so that it can be passed as a
		// parcelable extra, the way the friends list would pass it.
		SocialUser eve = new SocialUserRequest("u5").getSynchronous().getUser();
		Activity invite = launch(new Intent(app, CreateInviteActivity.class).putExtra(CreateInviteActivity.EXTRA_PROVIDER, "twitter")
				.putExtra(CreateInviteActivity.EXTRA_USER, eve));
		EditText text = (EditText) invite.findViewById(R.id.edit_text);
		// Submitting with the field still empty must not finish the screen or reach the server.
		shadowOf(invite).clickMenuItem(R.id.menu_submit);
		// new char[141] is 141 NUL characters, and the replace turns them into 141 'a's, one
		// character over the limit.
		text.setText(new String(new char[141]).replace('\0', 'a'));
		shadowOf(invite).clickMenuItem(R.id.menu_submit);
		// The counter shows the characters left, 140 - 141 = -1, and the submit does not go
		// through.
		assertEquals("-1", ((TextView) invite.findViewById(R.id.character_count)).getText().toString());

		// Removing the session token from the server's token table makes the next request fail,
		// which drives the refusal path.
		LocalServer.data().getAsJsonObject("tokens").remove("token-ben");
		text.setText("Join me here");
		shadowOf(invite).clickMenuItem(R.id.menu_submit);
		assertTrue(idleUntil(() -> app.getString(R.string.invite_failed).equals(latestToast())));
		assertFalse(invite.isFinishing());
		// The refused invite leaves the inviting user's _invited list empty.
		assertEquals("[]", LocalServer.data().getAsJsonArray("users").get(1).getAsJsonObject().get("_invited").toString());
	}

	/** With an SMS app, Contacts lists the device's contacts with a number, searched from the action bar; the chosen ones get the invite by SMS. */
	@Test
	public void invitesChosenContactsBySms() throws Exception {
		// Sets up the SMS app and the device contacts before any screen reads them.
		smsAppAndContacts();
		signIn("token-ann");
		loadMe();
		Activity sources = launch(new Intent(app, FriendSourceListActivity.class));
		assertTrue(clickRow((ListView) sources.findViewById(R.id.fragment_add_friends), "Contacts"));

		Activity contacts = launch(nextStartedActivity());
		final ListView list = (ListView) contacts.findViewById(R.id.list);
		idleUntil(() -> textOf(list).contains("Mia Cole") && textOf(list).contains("Zoe Hart"));
		// A contact without a phone number is left out of the list.
		assertFalse(textOf(list).contains("No Number"));
		MenuItem search = shadowOf(contacts).getOptionsMenu().findItem(R.id.menu_search);
		((BanjoSearchView) search.getActionView()).setQuery("zoe", false);
		idleUntil(() -> !textOf(list).contains("Mia Cole"));
		assertTrue(textOf(list).contains("Zoe Hart"));

		shadowOf(contacts).clickMenuItem(R.id.menu_invite);
		// With no contact chosen, pressing invite starts nothing and shows a dialog asking for a
		// choice.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.invite_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(clickRow(list, "Zoe Hart"));
		shadowOf(contacts).clickMenuItem(R.id.menu_invite);
		Intent send = nextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		// The SENDTO intent addresses the chosen contact's number through an smsto: URI, and its
		// sms_body carries the app's invite URL.
		assertEquals("smsto:555-0101", send.getDataString());
		assertTrue(send.getStringExtra("sms_body").contains(app.getString(R.string.invite_url)));
	}
}
