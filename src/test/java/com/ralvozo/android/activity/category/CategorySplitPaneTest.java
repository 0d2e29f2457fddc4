/*
 * Repeats the category walk on an extra-large landscape configuration, where the dashboard shows a
 * grid and a detail container. It checks that picking a category, and then a subcategory from the
 * drawer, fills fragments inside the dashboard instead of starting new screens. The trending
 * fragment appearing is the signal that the dashboard is ready before a tile is clicked.
 */
package com.ralvozo.android.activity.category;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 8 on a large screen: categories open in the dashboard's detail pane, and the categories drawer picks a subcategory there. */
public class CategorySplitPaneTest extends AppTest {

	@Test
	@Config(qualifiers = "xlarge-land")
	public void showsCategoriesInTheDashboardsSplitPane() throws Exception {
		signIn("token-ann");
		loadMe();
		final BaseActivity dashboard = (BaseActivity) open(new Intent(app, DashboardActivity.class));
		final GridView tiles = (GridView) dashboard.findViewById(R.id.grid);
		assertTrue(idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentByTag("fragment.tag.trending") != null));
		// The third tile again leads to the music category, whose detail starts with its Festivals
		// row.
		tiles.performItemClick(null, 2, 2);
		final View detail = dashboard.findViewById(R.id.detail_container);
		assertTrue(idleUntil(() -> textOf(detail).startsWith("Festivals\nHarbor Music Festival\n")));

		DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer);
		// On this layout the drawer is the dashboard's own, so it is opened explicitly before the
		// slide finishes it.
		drawer.openDrawer(Gravity.END);
		slide(drawer, Gravity.END, true);
		// The categories menu here lives in the context drawer, not in a separate categories
		// fragment.
		assertTrue(clickRow((ListView) dashboard.findViewById(R.id.context_drawer).findViewById(R.id.menu_list), "Festivals"));
		slide(drawer, Gravity.END, false);
		assertTrue(idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentByTag("fragment.tag.categories.subcategory") != null));
		// No activity was queued at any step, so every pick stayed within the dashboard's panes.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
