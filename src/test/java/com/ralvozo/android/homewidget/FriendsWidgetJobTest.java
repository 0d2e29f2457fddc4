/*
 * Checks the friends home widget: an update broadcast to the widget's receiver fills its post
 * rows, and tapping the list goes through a bridge activity to the friends feed. The widget's
 * service is started but not run on its own, so the test runs each started instance while it
 * waits.
 */
package com.ralvozo.android.homewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FriendsTabsActivity;
import com.ralvozo.android.activity.WidgetBridgeActivity;
import com.ralvozo.android.model.sql.FriendsUpdater;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class FriendsWidgetJobTest extends AppTest {

	@Test
	public void widgetShowsFriendsPostsThatOpenTheFriendsFeed() throws Exception {
		signIn("token-ann");
		loadMe();
		// Gives the updater a fixed last-fetch time before the widget asks for posts.
		FriendsUpdater.setLastFetch(new Date(1717200000000L)); // the device last fetched them in June 2024
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Creates one widget bound to the app's receiver and layout, and returns its id.
		int id = shadowOf(manager).createWidget(BanjoHomeReceiver.class, R.layout.widget_layout);
		// Sends the update only to this app's receiver and names the single widget id.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, BanjoHomeReceiver.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		// runStartedWidgetServices always returns true, so each poll first runs any newly started
		// service and then checks the first name row.
		idleUntil(() -> runStartedWidgetServices() && text(manager, id, R.id.social_post_name1).length() > 0);
		View widget = shadowOf(manager).getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.post_list).getVisibility());
		assertEquals("Chloe Park", text(manager, id, R.id.social_post_name1));
		assertEquals("Ben Ortiz", text(manager, id, R.id.social_post_name2));

		// The tap starts the bridge activity, and launching the bridge starts the friends feed.
		widget.findViewById(R.id.post_list).performClick();
		Intent bridge = nextStartedActivity();
		assertEquals(WidgetBridgeActivity.class.getName(), bridge.getComponent().getClassName());
		launch(bridge);
		Intent feed = nextStartedActivity();
		assertEquals(FriendsTabsActivity.class.getName(), feed.getComponent().getClassName());
		Activity friends = launch(feed);
		assertTrue(idleUntil(() -> textOf(friends.getWindow().getDecorView()).contains("Morning run in the park")));
	}

	private static String text(AppWidgetManager manager, int id, int view) {
		// Reads the text of one view in the widget's currently rendered layout.
		return ((TextView) shadowOf(manager).getViewFor(id).findViewById(view)).getText().toString();
	}

	/** The system runs each start of the widget's service. */
	private boolean runStartedWidgetServices() {
		// Takes every queued service start; starts for any other service are dropped without being
		// run.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (FriendsUpdatesWidgetService.class.getName().equals(started.getComponent().getClassName())) {
				// Runs the service with flags 0 and start id 1.
				Robolectric.buildService(FriendsUpdatesWidgetService.class, started).create().startCommand(0, 1);
			}
		}
		return true;
	}
}
