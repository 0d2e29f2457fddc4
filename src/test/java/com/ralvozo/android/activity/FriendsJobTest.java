package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvozo.android.R;
import com.ralvozo.android.api.updates.EventUpdatesRequest;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.model.sql.FriendsUpdater;
import com.ralvozo.android.network.imagecache.BitmapDownloader;
import com.ralvozo.android.network.imagecache.BitmapDownloaderExecutor;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 36: the friends screens of the older version. */
public class FriendsJobTest extends AppTest {

	/** The widget's bridge opens the friends tabs: friends' new posts in the feed, only the photo among the photos; a tap opens its author. */
	@Test
	public void widgetOpensTheFriendsFeedAndPhotos() throws Exception {
		signIn("token-ann");
		loadMe();
		posts("u3", "Back from the river run", "/images/up9.png");
		posts("u2", "Coffee first", null);
		launch(new Intent(app, WidgetBridgeActivity.class));
		FriendsTabsActivity tabs = (FriendsTabsActivity) launch(nextStartedActivity());
		final ListView feed = (ListView) tabs.getFriendsFragment().getView().findViewById(R.id.list);
		idleUntil(() -> textOf(feed).contains("Back from the river run") && textOf(feed).contains("Coffee first"));
		ListView photos = (ListView) tabs.getFragment(FriendsTabsActivity.FRIENDS_PHOTO_INDEX).getView();
		assertEquals("Back from the river run", updates(photos));

		assertTrue(clickRow(feed, "Back from the river run"));
		Intent profile = nextStartedActivity();
		assertEquals(SocialUserActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("Chloe Park", ((SocialUpdate) profile.getParcelableExtra("extra.update")).getUser().getName());
	}

	/** The feed's nearby action opens the friends nearby: posts of friends near the device, not those far away or of others. */
	@Test
	public void nearbyFriendsListsFriendsPostsNearMe() throws Exception {
		signIn("token-ann");
		loadMe();
		locate(40.7128, -74.006);
		FriendsTabsActivity tabs = (FriendsTabsActivity) launch(new Intent(app, FriendsTabsActivity.class).putExtra("extra.tabs.start", 0));
		assertTrue(shadowOf(tabs).getOptionsMenu().performIdentifierAction(R.id.menu_nearby, 0));
		Activity nearby = launch(nextStartedActivity());
		final ListView list = (ListView) nearby.findViewById(R.id.friends_nearby_fragment);
		idleUntil(() -> updates(list).contains("Farmers market haul"));
		assertTrue(updates(list).contains("Sunset set was amazing"));
		assertFalse(updates(list).contains("Morning run in the park"));
		assertFalse(updates(list).contains("Lines at gate B are short"));
	}

	/** A user's profile, as a user push opens it: the header and the user's feed; an opened post's map shows where it was posted. */
	@Test
	public void profileShowsTheUsersFeedAndAPostOnTheMap() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity profile = launch(new Intent(app, SocialUserActivity.class).putExtra("user.extra.userid", "u3"));
		final ListView list = (ListView) profile.findViewById(R.id.list);
		idleUntil(() -> textOf(list).contains("Morning run in the park"));
		assertTrue(textOf(list).contains("Runner, coffee, repeat"));
		assertTrue(shadowOf(profile).getOptionsMenu().findItem(R.id.menu_chat).isVisible());
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).contains("Morning run in the park")) {
				list.getChildAt(i).performClick();
			}
		}
		idleUntil(() -> list.findViewById(R.id.map).isShown());
		list.findViewById(R.id.map).performClick();

		ActionBarActivity map = (ActionBarActivity) launch(nextStartedActivity());
		assertEquals("Chloe Park", map.getSupportActionBar().getTitle());
		MapView view = (MapView) map.findViewById(R.id.map);
		assertEquals(1, ((ItemizedOverlay<?>) view.getOverlays().get(0)).size());
		assertEquals(37769500, view.getMapCenter().getLatitudeE6());
	}

	/** The profile's friends in common open the mutual friends, whose rows open their profiles. */
	@Test
	public void mutualFriendsListsTheFriendsInCommon() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity profile = launch(new Intent(app, SocialUserActivity.class).putExtra("user.extra.userid", "u3"));
		idleUntil(() -> textOf(profile.findViewById(R.id.mutual_container)).contains("Ben Ortiz"));
		profile.findViewById(R.id.mutual_container).performClick();

		Activity mutual = launch(nextStartedActivity());
		final ListView list = (ListView) mutual.findViewById(R.id.fragment_mutual);
		idleUntil(() -> textOf(list).contains("Ben Ortiz"));
		assertTrue(clickRow(list, "Ben Ortiz"));
		Intent next = nextStartedActivity();
		assertEquals(SocialUserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("u2", ((SocialUser) next.getParcelableExtra("extra.user")).getId());
	}

	/** Mutual friends opened by the user's id alone, as a push opens them, and left before the user arrives: a later visit names the count. */
	@Test
	public void mutualFriendsLeftBeforeTheUserArrives() throws Exception {
		signIn("token-ann");
		loadMe();
		Intent byId = new Intent(app, MutualFriendsActivity.class).putExtra("user.extra.userid", "u3");
		Robolectric.buildActivity(MutualFriendsActivity.class, byId).create().destroy();
		ActionBarActivity mutual = (ActionBarActivity) launch(byId);
		assertTrue(idleUntil(() -> String.valueOf(mutual.getSupportActionBar().getTitle()).startsWith(app.getString(R.string.mutual_friends) + " (")));
	}

	/** A batch of preloaded images starts with the first one, which is downloaded once. */
	@Test
	public void aPreloadedImageIsDownloadedOnce() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		BitmapDownloader first = new BitmapDownloader(new ImageOperation("http://ralvozo.example/a.png", ImageType.DEFAULT, CacheType.DEFAULT, true), null) {
			@Override
			public void run() {
				runs.incrementAndGet();
			}
		};
		BitmapDownloaderExecutor executor = new BitmapDownloaderExecutor(1);
		executor.batchExecute(Collections.singletonList(first));
		executor.shutdown();
		assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
		assertEquals(1, runs.get());
	}

	/** A sponsored post's sponsor page, opened through AbstractActivity.startSponsoredUserActivity as the event feeds do. */
	@Test
	public void sponsoredUserShowsTheSponsor() throws Exception {
		signIn("token-ann");
		loadMe();
		SponsoredUpdate sponsored = new EventUpdatesRequest("e1", 0, 0, 0).getSynchronous().getSponsoredUpdates().get(0);
		AbstractActivity feed = (AbstractActivity) launch(new Intent(app, FriendSourceListActivity.class));
		feed.startSponsoredUserActivity(sponsored.getUser(), sponsored);
		ActionBarActivity page = (ActionBarActivity) launch(nextStartedActivity());
		assertEquals("Harbor Drinks", page.getSupportActionBar().getTitle());
	}

	/** Signed out, the widget opens the tour; a feed without recent posts lists none; a user the server doesn't know gives the network error. */
	@Test
	public void signedOutEmptyFeedAndMissingUser() throws Exception {
		launch(new Intent(app, WidgetBridgeActivity.class));
		assertEquals(TourActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		signIn("token-ann");
		loadMe();
		launch(new Intent(app, WidgetBridgeActivity.class));
		final FriendsTabsActivity tabs = (FriendsTabsActivity) launch(nextStartedActivity());
		final ListView feed = (ListView) tabs.getFriendsFragment().getView().findViewById(R.id.list);
		idleUntil(() -> !FriendsUpdater.isLoading() && textOf(feed).contains("Synced with Twitter"));
		assertEquals("", updates(feed));

		launch(new Intent(app, SocialUserActivity.class).putExtra("user.extra.userid", "u9"));
		assertTrue(idleUntil(() -> app.getString(R.string.network_error).equals(latestToast())));
	}

	/** The texts of the updates a list holds. */
	private static String updates(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			text.append(row instanceof SocialUpdate ? ((SocialUpdate) row).getText() : "");
		}
		return text.toString();
	}

	/** The device's location, as its location provider reports it. */
	private void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** A friend has just posted in New York, with a photo when imagePath is given. */
	private void posts(String userId, String text, String imagePath) {
		JsonObject post = new JsonParser().parse("{'coordinates': [40.71, -74.0], 'locale': 'en', '_provider': 'facebook', '_likes': [], '_comments': []}").getAsJsonObject();
		post.addProperty("id", "up-" + text.length());
		post.addProperty("update_id", "fb-" + text.length());
		post.addProperty("text", text);
		post.addProperty("_user_id", userId);
		if (imagePath != null) {
			post.addProperty("image_url", app.getString(R.string.api_url) + imagePath);
		}
		post.addProperty("created_at", System.currentTimeMillis() / 1000);
		LocalServer.data().getAsJsonArray("updates").add(post);
	}
}
