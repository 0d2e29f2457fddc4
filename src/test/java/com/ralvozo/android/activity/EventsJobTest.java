/*
 * Exercises the event screens of the older tabs activity against the local server: polling for new
 * posts and the map, keyword search with its stored history, favorites and last visited places,
 * the home category screen with an event suggestion, empty and failed loads, and video playback.
 * Every test calls signIn and loadMe before opening a screen. Private helpers press enter in a
 * search field, send a tap as a down and an up touch event, and find a shown text and click its
 * nearest clickable ancestor.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.widget.BanjoSearchView;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Job 41: event tabs, maps, keyword search and favorites (older screens). */
public class EventsJobTest extends AppTest {

	/** A live event's feed polls: a post the server gets later shows behind the reload banner; the map menu opens on the event, whose pins open their posts' authors. */
	@Test
	public void eventTabsPollForNewPostsAndOpenTheMap() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity events = launch(EventsTabsActivity.getIntentWithEventId(app, "e1", "Harbor Music Festival"));
		View root = events.getWindow().getDecorView();
		assertTrue(idleUntil(() -> posts(root).contains("Sunset set was amazing")));
		// The post is dated one second after now, so it is newer than the loaded feed, and it
		// comes with empty likes and comments arrays.
		LocalServer.data().getAsJsonArray("updates").add(new JsonParser().parse("{\"id\": \"up9\", \"update_id\": \"tw-9009\", \"text\": \"Encore now\", \"created_at\": "
				+ (System.currentTimeMillis() / 1000 + 1) + ", \"_user_id\": \"u2\", \"_provider\": \"twitter\", \"_event_id\": \"e1\", \"_likes\": [], \"_comments\": []}"));
		// Advancing the main looper by exactly POLL_INTERVAL gives one poll the time to run; after
		// that the post is in the list and the reload banner shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EventsTabsActivity.POLL_INTERVAL));
		View banner = root.findViewById(R.id.tap_reload_container);
		assertTrue(idleUntil(() -> banner.getVisibility() == View.VISIBLE));
		assertTrue(posts(root).contains("Encore now"));

		shadowOf(events).clickMenuItem(R.id.menu_map);
		Activity map = launch(nextStartedActivity());
		// Centred on the event, where its posts' pins open their authors.
		MapView mapView = findView(map.getWindow().getDecorView(), MapView.class);
		// getLatitudeE6 is in millionths of a degree, so dividing by 1E6 gives degrees, compared
		// within 0.001.
		assertEquals(40.7003, mapView.getMapCenter().getLatitudeE6() / 1E6, 0.001);
		// GeoPoint takes millionths of a degree: 40700300 is 40.7003, the same latitude as the
		// centre checked above.
		Point pin = mapView.getProjection().toPixels(new GeoPoint(40700300, -73996600), null);
		tap(mapView, new Point(pin.x, pin.y - 2));
		Intent author = nextStartedActivity();
		assertEquals(SocialUserActivity.class.getName(), author.getComponent().getClassName());
		// The author screen gets the tapped post as a parcelable under "extra.update", and that
		// post's user is the one checked.
		assertEquals("Chloe Park", ((SocialUpdate) author.getParcelableExtra("extra.update")).getUser().getName());
	}

	/** The filter menu opens the keyword search in the event: results split into posts and profiles, and the query is kept as history; a one-letter query is refused. */
	@Test
	public void keywordSearchFindsPostsAndKeepsItsHistory() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity events = launch(EventsTabsActivity.getIntentWithEventId(app, "e1", "Harbor Music Festival"));
		idleUntil(() -> textOf(events.getWindow().getDecorView()).contains("Sunset set was amazing"));
		shadowOf(events).clickMenuItem(R.id.menu_filter);
		// The search intent is kept so the same screen can be launched again below.
		Intent search = nextStartedActivity();
		Activity keyword = launch(search);
		View root = keyword.getWindow().getDecorView();
		BanjoSearchView field = findView(root, BanjoSearchView.class);
		submit(field, "s");
		assertEquals(app.getString(R.string.search_minimum), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		submit(field, "packed");
		assertTrue(idleUntil(() -> textOf(root).contains("Main stage is packed")));
		// The posts header carries the result count in parentheses: one post here.
		assertTrue(textOf(root).contains("(1) POSTS"));

		// Relaunching the same intent gives a new search screen, so a history entry shows that the
		// query was stored beyond the first activity.
		Activity again = launch(search);
		BanjoSearchView history = findView(again.getWindow().getDecorView(), BanjoSearchView.class);
		// The field's adapter can be null until the history loads, so the check guards against it
		// before counting.
		assertTrue(idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1));
		assertEquals("packed", history.getAdapter().getItem(0));
	}

	/** Favorites come from the server and one is deleted there; row 0 lists the places visited, kept in SQLite, until cleared. */
	@Test
	public void favoritesAndLastVisitedPlaces() throws Exception {
		signIn("token-ann");
		loadMe();
		// Opening this event first is what later puts it in the last visited list.
		Activity events = launch(EventsTabsActivity.getIntentWithEventId(app, "e1", "Harbor Music Festival"));
		idleUntil(() -> textOf(events.getWindow().getDecorView()).contains("Sunset set was amazing"));
		Activity favorites = launch(new Intent(app, FavoritePlacesActivity.class));
		ListView list = (ListView) favorites.findViewById(R.id.list);
		assertTrue(idleUntil(() -> textOf(list).contains("Union Square")));
		// The row's position is not known, so every shown child is checked; its child index is
		// passed as the position, which matches the adapter position only while the list is
		// scrolled to its first row.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).contains("Union Square")) {
				list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
			}
		}
		// The delete item goes straight to onMenuItemSelected as a context menu choice, and it
		// acts on the row long-clicked above.
		favorites.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.menu_delete));
		// One favorite stays on the server; the add further down brings the count back to two.
		assertTrue(idleUntil(() -> LocalServer.data().getAsJsonArray("favorite_places").size() == 1));
		assertTrue(idleUntil(() -> !textOf(list).contains("Union Square")));

		assertTrue(clickRow(list, app.getString(R.string.last_visited_places)));
		Activity visited = launch(nextStartedActivity());
		ListView places = (ListView) visited.findViewById(R.id.list);
		assertTrue(idleUntil(() -> textOf(places).contains("Harbor Music Festival")));
		shadowOf(visited).clickMenuItem(R.id.menu_clear);
		// Clearing only happens once the confirm dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> textOf(visited.getWindow().getDecorView()).contains(app.getString(R.string.empty_last_visited_places))));

		// An event's menu adds it to the favorites, on the server too.
		Activity marathon = launch(EventsTabsActivity.getIntentWithEventId(app, "e2", "City Marathon"));
		idleUntil(() -> posts(marathon.getWindow().getDecorView()).contains("Mile 20 and still smiling"));
		// performIdentifierAction runs the favorite action without the menu being shown.
		shadowOf(marathon).getOptionsMenu().performIdentifierAction(R.id.menu_favorite, 0);
		assertTrue(idleUntil(() -> LocalServer.data().getAsJsonArray("favorite_places").size() == 2));
		JsonObject added = LocalServer.data().getAsJsonArray("favorite_places").get(1).getAsJsonObject();
		// The new favorite is at index 1, after the one that was left. One string compares its
		// name, event id, coordinates (as JSON array text) and user id at once.
		assertEquals("City Marathon e2 [40.7359,-73.9911] u1", added.get("name").getAsString() + " " + added.get("event_id").getAsString() + " " + added.get("coordinates")
				+ " " + added.get("_user_id").getAsString());
	}

	/** The home tabs show the dashboard; a category tile opens its events by day, where an event can be suggested. */
	@Test
	public void homeTabsOpenACategoryWhereAnEventIsSuggested() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity main = launch(MainActivity.getStartIntent(app));
		View home = main.getWindow().getDecorView();
		assertTrue(idleUntil(() -> textOf(home).contains("Music")));
		// clickText climbs to a clickable ancestor, so the tile's text view does not need its own
		// listener.
		clickText(home, "Music");
		Activity category = launch(nextStartedActivity());
		View root = category.getWindow().getDecorView();
		assertTrue(idleUntil(() -> textOf(root).contains("Festivals\nHarbor Music Festival\n")));
		clickText(root, "Suggest an event");
		AlertDialog suggest = ShadowAlertDialog.getLatestAlertDialog();
		// The suggestion goes into the first EditText that findView finds in the dialog.
		findView(suggest.getWindow().getDecorView(), EditText.class).setText("Pier concert");
		suggest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> app.getString(R.string.event_suggest_confirmation).equals(latestToast())));
		JsonObject sent = LocalServer.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
		// The feedback record holds the typed text and the type "events".
		assertEquals("Pier concert events", sent.get("feedback").getAsString() + " " + sent.get("type").getAsString());
	}

	/** An event without posts shows the empty feed and no map; with the server gone the load reports the network error. */
	@Test
	public void showsAnEmptyFeedAndAFailedLoad() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity empty = launch(EventsTabsActivity.getIntentWithEventId(app, "e9", "Gone"));
		assertTrue(idleUntil(() -> textOf(empty.getWindow().getDecorView()).contains(app.getString(R.string.empty_event_feed))));
		// The options menu is built, but its map item is hidden for this event.
		assertFalse(shadowOf(empty).getOptionsMenu().findItem(R.id.menu_map).isVisible());
		// With the server stopped the next load fails, and the toast carries the network error
		// string.
		LocalServer.stop();
		launch(EventsTabsActivity.getIntentWithEventId(app, "e1", "Harbor Music Festival"));
		assertTrue(idleUntil(() -> app.getString(R.string.network_error).equals(latestToast())));
	}

	/** A direct video link plays in the video screen, which closes when playback ends; another link opens the web view. */
	@Test
	public void playsAVideo() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity events = launch(EventsTabsActivity.getIntentWithEventId(app, "e3", "Bay Derby"));
		// The link is built from the api_url string resource and names an mp4 file, so it counts
		// as a direct video link.
		String url = app.getString(R.string.api_url) + "/images/up7.mp4";
		VideoActivity.start(events, url, "facebook", "Facebook", null);
		Activity video = launch(nextStartedActivity());
		android.widget.VideoView view = (android.widget.VideoView) video.findViewById(R.id.video_view);
		assertEquals(url, shadowOf(view).getVideoURIString());
		assertTrue(view.isPlaying());
		// Calling the completion listener by hand stands for playback ending, and the video screen
		// then finishes itself.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		// getResolvedIntent picks the screen by link, and a plain web page resolves to the web
		// view activity.
		assertEquals(WebViewActivity.class.getName(), VideoActivity.getResolvedIntent(video, "http://ralvozo.example/guide", null, null, null).getComponent().getClassName());
	}

	private static void submit(BanjoSearchView field, String query) {
		// Only the enter key-down is sent; the submit relies on the field acting on that event
		// alone.
		field.getTextField().setText(query);
		field.getTextField().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static void tap(View view, Point at) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; a down and
		// an up at the same point with no move between them make a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
	}

	/** Clicks the nearest clickable view around the shown text. */
	private static void clickText(View root, String text) {
		// findText must find the text, because a null result fails at the hasOnClickListeners
		// call.
		View view = findText(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View findText(View view, String text) {
		// Only a shown TextView whose whole text equals the given text matches, so hidden copies
		// and longer texts that contain it are skipped.
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		// Searches depth first in child order; the instanceof check in the loop condition keeps
		// non-group views from being cast.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		// No shown TextView in this subtree has the text.
		return null;
	}
}
