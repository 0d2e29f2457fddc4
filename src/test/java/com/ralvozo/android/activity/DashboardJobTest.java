/*
 * Opens the dashboard as Ann and waits for the six server tiles. It then checks the rendered text,
 * the badge count that starts it, and what the badge and each tile kind launch: the trending
 * screen, an event, a category and a web page. Finally it pauses and resumes the dashboard and
 * expects the social promotion dialog.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.category.EventCategoryActivity;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.test.AppTest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Job 6: the events dashboard after sign-in. */
public class DashboardJobTest extends AppTest {

	@Test
	@Config(qualifiers = "h1400dp")
	public void showsServerTilesBadgeAndOpensEachTileKind() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity dashboard = open(new Intent(app, DashboardActivity.class));
		final ListView tiles = (ListView) dashboard.findViewById(R.id.list);
		idleUntil(() -> tiles.getAdapter().getCount() == 6);

		String text = textOf(dashboard.getWindow().getDecorView());
		assertTrue(text, text.contains("Trending\nHarbor Music Festival\nMusic\nSports\nBay Derby\n"));
		// The text begins with the notification badge count.
		assertTrue(text, text.startsWith("2\n"));
		dashboard.findViewById(R.id.badge_container).performClick();
		assertEquals(NotificationsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// Positions 0, 1, 2 and 5 cover each tile kind once: trending, event, category and web
		// page.
		tiles.performItemClick(null, 0, 0);
		Intent trending = nextStartedActivity();
		assertEquals(GenericFragmentActivity.class.getName(), trending.getComponent().getClassName());
		assertEquals(R.layout.activity_trending, trending.getIntExtra("extra.layout.id", 0));
		tiles.performItemClick(null, 1, 1);
		assertEquals("e1", ((Place) nextStartedActivity().getParcelableExtra("extra.place")).getId());
		tiles.performItemClick(null, 2, 2);
		Intent category = nextStartedActivity();
		assertEquals(EventCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("c1", ((EventCategory) category.getParcelableExtra("extra.event.category")).getId());
		tiles.performItemClick(null, 5, 5);
		assertEquals("http://ralvozo.example/guide", ((WebViewInfo) nextStartedActivity().getParcelableExtra("extra.web.view.info")).getUrl());

		// The user leaves the app and comes back: the second launch asks to follow on Facebook.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
		// The dialog's title must be the promotion title string.
		assertEquals(app.getString(R.string.viralhook_social_promote_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
