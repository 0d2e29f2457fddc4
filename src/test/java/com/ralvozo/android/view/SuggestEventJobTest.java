/*
 * A single Robolectric test drives the app's views. It clicks a search empty view built from the
 * application context, then opens the category screen from its destination intent and works its
 * drawer. It then checks the web page that this starts for its URL, auth header and title, and
 * checks that the local server's data holds no feedback.
 */
package com.ralvozo.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.webkit.WebView;

import com.ralvozo.android.R;
import com.ralvozo.android.external.Destination;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.view.emptyview.SearchEmptyView;
import com.ralvozo.android.view.listitem.SuggestEventFooter;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Job 26: suggest an event (the search's empty view sends a found-nothing query; see SearchJobTest). */
public class SuggestEventJobTest extends AppTest {

	/** Suggest without a query sends nothing; the categories drawer's footer opens the feedback page signed in. */
	@Test
	public void suggestsOnlyAQueryAndFromTheDrawerFooter() throws Exception {
		// The token set here is the value the web page must later send in its auth header.
		signIn("token-ann");
		loadMe();
		// No query is set on the view before the click, so a null latest toast is what shows that
		// nothing was sent.
		new SearchEmptyView(app, true).findViewById(R.id.suggest_event).performClick();
		assertNull(latestToast());

		Map<String, String> music = new HashMap<>();
		music.put("id", "c1");
		music.put("name", "Music");
		// The category screen is launched straight from its destination intent, with the id and
		// name a deep link would carry.
		Activity category = launch(Destination.EVENT_CATEGORY.getIntent(app, music, "Deep Link"));
		shadowOf(category).clickMenuItem(R.id.menu_category);
		slide((DrawerLayout) category.findViewById(R.id.event_category_drawer), Gravity.END, true);
		findView(category.findViewById(R.id.categories_fragment), SuggestEventFooter.class).performClick();

		// The footer click only starts an intent; launching it gives a running activity, so its
		// WebView can be found.
		Activity page = launch(nextStartedActivity());
		WebView web = findView(page.getWindow().getDecorView(), WebView.class);
		assertEquals(app.getString(R.string.feedback_url), shadowOf(web).getLastLoadedUrl());
		assertEquals("token-ann", shadowOf(web).getLastAdditionalHttpHeaders().get(HeaderProvider.HEADER_AUTH_TOKEN));
		assertEquals(app.getString(R.string.event_suggest_dialog_title), ((ActionBarActivity) page).getSupportActionBar().getTitle().toString());
		// Opening the page must not post anything to the local server.
		assertFalse(LocalServer.data().has("feedback"));
	}
}
