/*
 * Walks one signed-in user from the dashboard's tile list into a category screen, through that
 * screen's categories drawer to a subcategory screen, and on to one event. Each screen is opened
 * from the intent the one before it started, so the steps only work in this order. Rendered text
 * and started intents are checked at every hop.
 */
package com.ralvozo.android.activity.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;

/** Job 8: a category from the dashboard, its subcategories, the categories drawer and a subcategory's events. */
public class CategoryJobTest extends AppTest {

	@Test
	public void browsesCategoryDrawerAndSubcategory() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity dashboard = open(new Intent(app, DashboardActivity.class));
		final ListView tiles = (ListView) dashboard.findViewById(R.id.list);
		// Clicking a position needs a filled adapter, so the test waits for all six tiles before
		// the click.
		idleUntil(() -> tiles.getAdapter().getCount() == 6);
		// The third tile (position and id both 2) is the one whose screen shows the Festivals row
		// and ends with the title Music.
		tiles.performItemClick(null, 2, 2);

		Activity music = open(nextStartedActivity());
		String text = textOf(music.getWindow().getDecorView());
		// The whole text is passed as the message, so a failure shows what was rendered.
		assertTrue(text, text.startsWith("Festivals\nHarbor Music Festival\n") && text.endsWith("View More\nMusic\n"));

		shadowOf(music).clickMenuItem(R.id.menu_category);
		DrawerLayout drawer = (DrawerLayout) music.findViewById(R.id.event_category_drawer);
		// The drawer is slid fully open at the END edge before its row is clicked. The started
		// activity is read only after the drawer is slid shut again.
		slide(drawer, Gravity.END, true);
		ListView menu = (ListView) music.findViewById(R.id.categories_fragment).findViewById(R.id.menu_list);
		assertTrue(textOf(menu), clickRow(menu, "Festivals"));
		slide(drawer, Gravity.END, false);
		Intent festivals = nextStartedActivity();
		assertEquals(EventSubcategoryActivity.class.getName(), festivals.getComponent().getClassName());

		final Activity subcategory = open(festivals);
		final ListView events = (ListView) subcategory.findViewById(R.id.list);
		// The events arrive later, so the click is retried inside idleUntil until the row exists.
		idleUntil(() -> clickRow(events, "Harbor Music Festival"));
		// The picked event travels as the "extra.place" parcelable, and its id identifies the row.
		assertEquals("e1", ((Place) nextStartedActivity().getParcelableExtra("extra.place")).getId());
	}
}
