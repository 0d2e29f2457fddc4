/*
 * Drives the search screen against LocalServer: event results, place results from the place tab,
 * the actions offered for an empty result, and a search left running when the screen is destroyed.
 * The search field holds the current SearchActivity. openSearch sets it, or the third test sets it
 * directly, and submit, shown and list all read it, so one of those must run first. Queries are
 * typed into the action bar's SearchView editor and sent as a search action. Results are awaited
 * by polling the window's text.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 13: search events and places from the dashboard's search menu. */
public class SearchJobTest extends AppTest {

	/**
	 * Set by openSearch or the destroy test before any helper reads it.
	 */
	private SearchActivity search;

	@Test
	public void searchFindsAnEventAndAPlace() throws Exception {
		openSearch();
		submit("harbor");
		// Results load asynchronously, so the test polls the window's text instead of asserting at
		// once.
		idleUntil(() -> shown().contains("Harbor Music Festival"));
		assertTrue(clickRow(list(R.id.event_search_list), "Harbor Music Festival"));
		Intent event = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("e1", ((Place) event.getParcelableExtra("extra.place")).getId());

		// Places come from the geocoder that PlaceSearchRequest names.
		((TabPageIndicator) search.findViewById(R.id.pager_indicator)).getTabAt(SearchActivity.PLACE_SEARCH_PAGE).performClick();
		// submit still works after the tab change because it finds the SearchView anywhere in the
		// window.
		submit("brooklyn");
		idleUntil(() -> shown().contains("334 Furman St"));
		assertTrue(clickRow(list(R.id.place_search_list), "334 Furman St"));
		Intent place = nextStartedActivity();
		assertEquals(PlaceFeedActivity.class.getName(), place.getComponent().getClassName());
		// The latitude is a double, so it is compared within 1e-6.
		assertEquals(40.7003, ((Place) place.getParcelableExtra("extra.place")).getLatitude(), 1e-6);
	}

	@Test
	public void anEmptySearchOffersToSuggestTheEvent() throws Exception {
		openSearch();
		submit("Jazz on the roof");
		idleUntil(() -> shown().contains(app.getString(R.string.unable_to_find_events)));

		search.findViewById(R.id.suggest_event).performClick();
		// The feedback array only appears in the server data once something is posted, so its
		// presence is the wait condition.
		idleUntil(() -> LocalServer.data().has("feedback"));
		// Only the first entry is read, because the array did not exist before this submit.
		JsonObject feedback = LocalServer.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
		assertEquals("Jazz on the roof", feedback.get("feedback").getAsString());
		assertEquals("events", feedback.get("type").getAsString());
		assertEquals(app.getString(R.string.submit_event_success), latestToast());

		// "Did you mean to search places?" takes the same query to the places tab.
		search.findViewById(R.id.no_results_hint).performClick();
		idleUntil(() -> shown().contains(app.getString(R.string.unable_to_find_places)));
		// The pager's current item shows the hint actually switched to the places tab, not only
		// that the empty text is visible.
		assertEquals(SearchActivity.PLACE_SEARCH_PAGE, ((ViewPager) search.findViewById(R.id.pager)).getCurrentItem());
	}

	/** A search submitted as the screen closes is dropped with the screen. */
	@Test
	public void aSearchSubmittedAsTheScreenClosesIsDropped() throws Exception {
		signIn("token-ann");
		loadMe();
		// setup takes the screen through create, start and resume without the dashboard, so the
		// search runs on a live screen.
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		search = screen.get();
		submit("harbor");
		// Destroyed right after submit, before the looper has run any handling of the response.
		screen.destroy();
		// Idling the main looper runs any pending callbacks against the destroyed screen; the test
		// fails if one of them throws.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isDestroyed());
	}

	/**
	 * Signs in, opens the dashboard and taps its search item, then keeps the SearchActivity that
	 * was started.
	 */
	private void openSearch() throws Exception {
		signIn("token-ann");
		loadMe();
		DashboardActivity dashboard = (DashboardActivity) launch(new Intent(app, DashboardActivity.class));
		dashboard.findViewById(R.id.main_menu_search).performClick();
		search = (SearchActivity) launch(nextStartedActivity());
	}

	/** Types the query into the action bar's search field and presses search. */
	private void submit(String query) {
		// The menu item is clicked first so the field is expanded; findView then takes the first
		// EditText inside the SearchView.
		search.findViewById(R.id.menu_search).performClick();
		EditText field = findView(findView(search.getWindow().getDecorView(), SearchView.class), EditText.class);
		field.setText(query);
		// IME_ACTION_SEARCH on the editor submits the query the way the keyboard's search key
		// does.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private String shown() {
		return textOf(search.getWindow().getDecorView());
	}

	private ListView list(int id) {
		return (ListView) search.findViewById(id);
	}
}
