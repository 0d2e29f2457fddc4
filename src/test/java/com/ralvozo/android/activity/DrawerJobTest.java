/*
 * For each label in turn, opens the dashboard's drawer, checks the entries' text, clicks the entry
 * with that title and checks which activity starts. Opened names are short class names with the
 * activity package prefix removed. Home expects no activity at all. Every other screen that starts
 * is launched and must stay open, and at the end the dashboard is finishing.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.MainDrawerAdapter;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;

/** Job 7: the main drawer opens each top-level screen, and a recent visit. */
public class DrawerJobTest extends AppTest {

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity dashboard = launch(new Intent(app, DashboardActivity.class));
		final DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer);
		ListView entries = (ListView) ((BaseActivity) dashboard).getSupportFragmentManager().findFragmentByTag("main_drawer").getView();
		String[] labels = {"My Profile", "Home", "Recent", "Notifications", "Invite Friends", "Suggest an Event", "Harbor Music Festival"};
		String[] opened = {"MyProfileActivity", null, "RecentHistoryActivity", "NotificationsActivity", "GenericFragmentActivity", "WebViewActivity", "EventFeedActivity"};
		for (int i = 0; i < labels.length; i++) {
			drawer.openDrawer(Gravity.START);
			// The slide helper completes the drawer's open or close so its entries and listeners
			// act as on a device.
			slide(drawer, Gravity.START, true);
			String text = textOf(entries);
			assertTrue(text, text.startsWith("Ann Lee\nHome\nRecent\n") && text.endsWith("Notifications\n2\nInvite Friends\nSuggest an Event\n"));
			int at = 0;
			// Entries are found by title rather than by a fixed position, so the header and counts
			// can sit anywhere in the list.
			while (!labels[i].equals(title((MainDrawerAdapter.DrawerItemInfo) entries.getItemAtPosition(at)))) {
				at++;
			}
			entries.performItemClick(null, at, at);
			slide(drawer, Gravity.START, false);
			// Home may start nothing, so it uses the raw lookup, which returns null, instead of
			// the helper.
			Intent intent = i == 1 ? shadowOf(app).getNextStartedActivity() : nextStartedActivity();
			assertEquals(opened[i], intent == null ? null : intent.getComponent().getShortClassName().replace(".activity.", ""));
			if (intent != null) {
				assertFalse(launch(intent).isFinishing());
			}
		}
		assertTrue(dashboard.isFinishing());
	}

	private static String title(MainDrawerAdapter.DrawerItemInfo entry) {
		// A recent visit is a sub-item with its own title; every other entry takes its title from
		// its drawer type.
		return entry.getSubItem() != null ? entry.getSubItem().getTitle() : entry.getDrawerType().getTitle();
	}
}
