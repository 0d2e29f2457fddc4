package com.ralvozo.android.activity.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.gson.JsonParser;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.CreateTweetActivity;
import com.ralvozo.android.activity.EventsTabsActivity;
import com.ralvozo.android.activity.FavoritePlacesActivity;
import com.ralvozo.android.activity.LoginActivity;
import com.ralvozo.android.activity.SocialGridActivity;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.widget.BanjoSearchView;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Jobs 36-41 on a large screen: the code picks the tablet screens (DeviceUtils.isTablet). */
@Config(qualifiers = "xlarge-mdpi")
public class TabletJobTest extends AppTest {

	/** Signed in, the tablet tour goes straight to the tablet home, whose feed opens a friend's post beside it and whose social menu opens the network grid. */
	@Test
	public void tourOpensTheTabletHome() throws Exception {
		signIn("token-ann");
		loadMe();
		LocalServer.data().getAsJsonArray("updates").add(new JsonParser().parse("{'id': 'up-t', 'update_id': 'fb-t', 'text': 'Back from the river run', '_user_id': 'u3', 'created_at': "
				+ System.currentTimeMillis() / 1000 + ", 'coordinates': [40.71, -74.0], 'locale': 'en', '_provider': 'facebook', '_likes': [], '_comments': []}"));
		Activity home = launch(forward(new Intent(app, TourTabletActivity.class)));
		ListView feed = (ListView) ((MainTabletActivity) home).getFriendsFragment().getView().findViewById(R.id.list);
		assertTrue(idleUntil(() -> textOf(feed).contains("Back from the river run")));
		assertTrue(clickRow(feed, "Back from the river run"));
		View detail = home.findViewById(R.id.detail_container);
		assertTrue(idleUntil(() -> textOf(detail).contains("Chloe Park")));

		shadowOf(home).clickMenuItem(R.id.menu_social);
		Intent grid = forward(nextStartedActivity());
		assertEquals(SocialGridActivity.class.getName(), grid.getComponent().getClassName());
		GridView networks = (GridView) launch(grid).findViewById(R.id.grid);
		assertTrue(clickRow(networks, "Twitter"));
		assertEquals(CreateTweetActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		shadowOf(home).clickMenuItem(R.id.menu_chat);
		Activity chats = launch(nextStartedActivity());
		assertTrue(idleUntil(() -> textOf(chats.findViewById(R.id.fragment_chat)).contains("Look at this")));
	}

	/** Signed out, the tablet tour shows, and its menu signs in. */
	@Test
	public void signedOutTourOffersSignIn() throws Exception {
		BanjoClient.setAuthToken(null);
		Activity tour = launch(new Intent(app, TourTabletActivity.class));
		assertFalse(tour.isFinishing());
		shadowOf(tour).clickMenuItem(R.id.menu_sign_in);
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	/** An event's feed and its keyword search open their tablet screens. */
	@Test
	public void eventAndKeywordSearchOpenTheirTabletScreens() throws Exception {
		signIn("token-ann");
		loadMe();
		Intent intent = EventsTabsActivity.getIntentWithEventId(app, "e1", "Harbor Music Festival");
		assertEquals(EventsTabletActivity.class.getName(), intent.getComponent().getClassName());
		Activity events = launch(intent);
		assertTrue(idleUntil(() -> posts(events.getWindow().getDecorView()).contains("Sunset set was amazing")));
		shadowOf(events).clickMenuItem(R.id.menu_filter);
		Intent search = nextStartedActivity();
		assertEquals(KeywordSearchTabletActivity.class.getName(), search.getComponent().getClassName());
		Activity keyword = launch(search);
		BanjoSearchView field = findView(keyword.getWindow().getDecorView(), BanjoSearchView.class);
		field.getTextField().setText("packed");
		field.getTextField().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(idleUntil(() -> textOf(keyword.getWindow().getDecorView()).contains("Main stage is packed")));
	}

	/** A favorite place opens the places screen, which gives way to the tablet one, with the place's posts in its feed and on its map. */
	@Test
	public void favoritePlaceOpensThePlacesTabletWithItsMap() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity favorites = launch(new Intent(app, FavoritePlacesActivity.class));
		ListView list = (ListView) favorites.findViewById(R.id.list);
		assertTrue(idleUntil(() -> textOf(list).contains("Union Square")));
		assertTrue(clickRow(list, "Union Square"));
		Activity tablet = launch(forward(nextStartedActivity()));
		assertTrue(tablet instanceof PlacesTabletActivity);
		View root = tablet.getWindow().getDecorView();
		assertTrue(idleUntil(() -> posts(root).contains("Farmers market haul")));
		GeoPoint center = findView(root, MapView.class).getMapCenter();
		assertEquals(40.7359, center.getLatitudeE6() / 1E6, 0.01);
		assertEquals(-73.9911, center.getLongitudeE6() / 1E6, 0.01);
	}

	/** Creates a screen that, on a large screen, hands its extras to its tablet screen and finishes; gives the intent it started. */
	private Intent forward(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		assertTrue(Robolectric.buildActivity(screen, intent).create().get().isFinishing());
		return nextStartedActivity();
	}
}
