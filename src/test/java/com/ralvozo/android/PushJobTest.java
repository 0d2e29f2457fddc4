/*
 * Runs one push from end to end. A receive broadcast carrying a JSON message must lead to a
 * started GCMIntentService, which the test then runs itself. Once the group-notification
 * preferences hold the push, the test checks the posted notification's text, its big picture and
 * its single action. It then checks that the delete intent empties the stored group, and that the
 * content intent goes through ExternalSourceActivity to EventFeedActivity for the pushed event id.
 */
package com.ralvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.ExternalSourceActivity;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.provider.GroupNotificationProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushJobTest extends AppTest {

	@Test
	public void pushShowsItsNotificationThatOpensTheEvent() throws Exception {
		signIn("token-ann");
		loadMe();
		String root = app.getString(R.string.api_url);
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "{\"src\":\"event_feed\",\"id\":\"e1\",\"name\":\"Harbor Music Festival\",\"message\":\"Gates open\","
						+ "\"large_image_url\":\"" + root + "/images/e1-large.png\"}"));
		// Draining the main looper lets the broadcast be delivered before the test looks up the
		// service it started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = startedService(GCMIntentService.class);
		// Robolectric records started services but does not run them, so the test builds and
		// starts this one with the recorded intent.
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Pref groups = new Pref(GroupNotificationProvider.PREFS_NAME);
		// The notification list is read only after the group store has its key, which is the sign
		// the service has finished handling the push.
		idleUntil(() -> groups.hasKey("group.notifications"));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Gates open", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
		assertEquals(1, notification.actions.length);

		assertTrue(groups.getString("group.notifications").contains("Gates open"));
		notification.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty JSON object means the dismissed notification's entry was removed from the
		// group.
		assertEquals("{}", groups.getString("group.notifications"));

		notification.contentIntent.send();
		Intent tap = nextStartedActivity();
		assertEquals(ExternalSourceActivity.class.getName(), tap.getComponent().getClassName());
		// The forward to the feed happens only once the tapped activity is actually launched.
		launch(tap);
		Intent feed = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("e1", ((Place) feed.getParcelableExtra("extra.place")).getId());
	}
}
