/*
 * Opens the alert settings from the inbox and changes the friend radius, one event category's
 * alerts, the global event switch and friend pauses. After each change it polls the local server's
 * first user until the change arrives. ann(), settings() and ids() read that record, and row()
 * finds a laid-out list row by text. The second test removes a friend from the server first, so
 * pausing him fails and the checkbox must flip back.
 */
package com.ralvozo.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.view.SwitchFieldView;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

/** Job 16: event and friend alerts paused and resumed, alert types saved, from the inbox's settings. */
public class AlertSettingsJobTest extends AppTest {

	@Test
	public void alertsArePausedResumedAndSwitchedOff() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity inbox = launch(new Intent(app, NotificationsActivity.class));
		shadowOf(inbox).clickMenuItem(R.id.menu_notification_settings);
		Activity settings = launch(nextStartedActivity());
		ListView rows = findView(settings.getWindow().getDecorView(), ListView.class);
		// The friends-nearby distance: "¼ mile" is saved as a quarter mile, in kilometres.
		findView(rows, Spinner.class).setSelection(0);
		// The wait ends once the saved radius drops below 1 km. The quarter mile works out as 0.25
		// × 1.609 ≈ 0.402 km.
		idleUntil(() -> settings().get("friend_alert_radius").getAsDouble() < 1);
		assertEquals(0.402, settings().get("friend_alert_radius").getAsDouble(), 0.001);

		assertTrue(clickRow(rows, app.getString(R.string.alerts_by_events)));
		final Activity events = launch(nextStartedActivity());
		idleUntil(() -> textOf(events.getWindow().getDecorView()).contains("Harbor Music Festival"));
		// Muting the Harbor Music Festival row turns off its category, Festivals (c2), which the
		// toast then names.
		row(events, "Harbor Music Festival").findViewById(R.id.mute_icon).performClick();
		idleUntil(() -> ids(ann(), "_alerts_off").contains("c2"));
		// The ids keep the server's array order: c4 was already off, and c2 is appended after it.
		assertEquals("c4 c2", ids(ann(), "_alerts_off"));
		assertEquals(app.getString(R.string.no_more_alerts, "Festivals"), latestToast());
		// Alerts off altogether: saved through the settings call, and each event's box is locked.
		findView(findView(events.getWindow().getDecorView(), SwitchFieldView.class), CompoundButton.class).performClick();
		// The wait covers both the saved setting and the locked box of another event, City
		// Marathon.
		idleUntil(() -> !settings().get("event_notifications").getAsBoolean() && !row(events, "City Marathon").findViewById(R.id.mute_icon).isEnabled());
		assertFalse(settings().get("event_notifications").getAsBoolean());
		assertFalse(row(events, "City Marathon").findViewById(R.id.mute_icon).isEnabled());

		assertTrue(clickRow(rows, app.getString(R.string.friends_alerts_by_person)));
		final Activity friends = launch(nextStartedActivity());
		idleUntil(() -> textOf(friends.getWindow().getDecorView()).contains("Chloe Park"));
		// Ben starts unpaused and Chloe paused, so clicking both turns the list from Chloe's id
		// into Ben's, u2.
		row(friends, "Ben Ortiz").findViewById(R.id.mute_checkbox).performClick();
		row(friends, "Chloe Park").findViewById(R.id.mute_checkbox).performClick();
		idleUntil(() -> ids(ann(), "_paused_alerts").equals("u2"));
		assertEquals("u2", ids(ann(), "_paused_alerts"));
	}

	@Test
	public void aPauseTheServerRefusesIsUndone() throws Exception {
		signIn("token-ann");
		loadMe();
		// The friend alert page is opened directly in the generic fragment screen by its layout,
		// skipping the inbox.
		Intent intent = new IntentBuilder(app, GenericFragmentActivity.class).withLayoutId(R.layout.activity_friend_alert_settings).build();
		final Activity friends = launch(intent);
		idleUntil(() -> textOf(friends.getWindow().getDecorView()).contains("Ben Ortiz"));
		// Ben has left: the server answers 404 to pausing his alerts.
		LocalServer.data().getAsJsonArray("users").remove(1);
		final CheckBox ben = (CheckBox) row(friends, "Ben Ortiz").findViewById(R.id.mute_checkbox);
		ben.performClick();
		// The box flips at once, before the server answers. It only reverts after the refusal
		// arrives.
		assertTrue(ben.isChecked());
		idleUntil(() -> !ben.isChecked());
		assertFalse(ben.isChecked());
		// Chloe's pause (u3) is untouched, and the refused pause for Ben was not added.
		assertEquals("u3", ids(ann(), "_paused_alerts"));
	}

	/** The shown list row of the screen that shows the text. */
	private static View row(Activity screen, String text) {
		// Only rows already laid out are searched, and the first one containing the text wins.
		ListView list = findView(screen.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + textOf(list));
	}

	private static JsonObject ann() {
		return LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	private static JsonObject settings() {
		return ann().getAsJsonObject("_settings");
	}

	/** The ids in one of the user's lists, space-separated. */
	private static String ids(JsonObject user, String key) {
		// Joins the ids of the user's array with single spaces in array order, trimming the
		// trailing space.
		StringBuilder ids = new StringBuilder();
		for (JsonElement id : user.getAsJsonArray(key)) {
			ids.append(id.getAsString()).append(' ');
		}
		return ids.toString().trim();
	}
}
