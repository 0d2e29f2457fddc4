/*
 * Resolves view links through the package manager to the activity the manifest maps them to, then
 * launches that activity. Signed out, the event link first starts LoginActivity for a result. Once
 * sign-in finishes with RESULT_OK and that result is handed back, the link opens the event's feed
 * and its own activity finishes. Signed in, a rewind link with no time opens RewindActivity for
 * the event, with no time extra.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;

public class DeepLinkJobTest extends AppTest {

	@Test
	public void linkSignsInFirstThenOpensItsEvent() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/open/event_feed?id=e1&name=Harbor"));
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		Activity external = launch(link.setClassName(app, target.activityInfo.name));

		Intent login = nextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		signIn("token-ann");
		Activity signedIn = launch(login);
		idleUntil(signedIn::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(signedIn).getResultCode());

		// The login result is handed back by hand, since Robolectric does not deliver it between
		// activities.
		shadowOf(external).receiveResult(login, Activity.RESULT_OK, null);
		Intent feed = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("e1", ((Place) feed.getParcelableExtra("extra.place")).getId());
		assertTrue(external.isFinishing());
	}

	@Test
	public void rewindLinkWithoutItsTimeOpensTheRewind() throws Exception {
		signIn("token-ann");
		loadMe();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/open/rewind?id=e1&name=Harbor"));
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		launch(link.setClassName(app, target.activityInfo.name));

		Intent rewind = nextStartedActivity();
		assertEquals(RewindActivity.class.getName(), rewind.getComponent().getClassName());
		assertEquals("e1", ((Place) rewind.getParcelableExtra("extra.place")).getId());
		// The link gives no time, so the intent must not carry one.
		assertFalse(rewind.hasExtra("extra.time"));
	}
}
