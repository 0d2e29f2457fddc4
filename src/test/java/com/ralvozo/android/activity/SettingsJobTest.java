/*
 * Opens settings the way an outside link does and checks where each row leads. Four rows open
 * GenericSplitViewFragmentActivity with a layout id, two open WebViewActivity with a URL, and Log
 * Out shows a confirmation dialog. The link's handler is resolved through the package manager, so
 * the test follows the manifest's intent filter for that URL. The location screen kept from the
 * first loop is then used to check the switch's texts.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 17: the settings that a link opens; each row opens its screen, its page or the log-out prompt. */
public class SettingsJobTest extends AppTest {

	@Test
	public void eachRowOpensItsScreenOrPage() throws Exception {
		signIn("token-ann");
		loadMe();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/open/settings_banjo"));
		// The activity matching the link is looked up from the manifest and set explicitly, so
		// launch builds that exact class.
		link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		launch(link);
		// The link's activity passes on to settings by starting another activity, which is
		// launched in turn.
		Activity settings = launch(nextStartedActivity());
		assertEquals(SettingsActivity.class, settings.getClass());
		final ListView rows = (ListView) settings.findViewById(R.id.settings_list);

		// Each pair is a row label and the layout id that the opened screen must carry under
		// extra.layout.id.
		int[][] screens = {{R.string.notification_settings, R.layout.activity_notification_settings}, {R.string.location_services, R.layout.activity_location_settings},
				{R.string.privacy_settings, R.layout.activity_privacy_settings}, {R.string.android_wear, R.layout.activity_wear_settings}};
		Activity location = null;
		for (int[] screen : screens) {
			assertTrue(clickRow(rows, app.getString(screen[0])));
			Intent opened = nextStartedActivity();
			assertEquals(GenericSplitViewFragmentActivity.class.getName(), opened.getComponent().getClassName());
			// The default of 0 means a missing extra fails against any real layout id.
			assertEquals(screen[1], opened.getIntExtra("extra.layout.id", 0));
			Activity shown = launch(opened);
			assertFalse(shown.isFinishing());
			// Keeps the location screen for the checks after the loop; the other screens leave the
			// variable unchanged.
			location = screen[0] == R.string.location_services ? shown : location;
		}
		// Location Services: the switch says what it turns on; off, the warning says what that costs.
		View locationPage = location.getWindow().getDecorView();
		assertTrue(textOf(locationPage).contains(app.getString(R.string.background_location)));
		// Clicking the first CompoundButton on the page switches it off, and the page must then
		// show the off warning.
		findView(locationPage, CompoundButton.class).performClick();
		assertTrue(textOf(locationPage).contains(app.getString(R.string.background_location_off)));
		// Selecting the last row scrolls the list so the lower rows are laid out; the wait checks
		// the list's text for Log Out.
		rows.setSelection(rows.getCount() - 1);
		idleUntil(() -> textOf(rows).contains(app.getString(R.string.log_out)));
		int[][] pages = {{R.string.privacy_policy, R.string.privacy_policy_url}, {R.string.terms_of_use, R.string.terms_of_use_url}};
		for (int[] page : pages) {
			assertTrue(clickRow(rows, app.getString(page[0])));
			Intent opened = nextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
			// Each URL is compared with its string resource, so the page opened is the one the
			// app's strings name.
			assertEquals(app.getString(page[1]), ((WebViewInfo) opened.getParcelableExtra("extra.web.view.info")).getUrl());
		}

		// Log Out asks first (the sign-out itself is job 3's test).
		assertTrue(clickRow(rows, app.getString(R.string.log_out)));
		assertEquals(app.getString(R.string.logout_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
