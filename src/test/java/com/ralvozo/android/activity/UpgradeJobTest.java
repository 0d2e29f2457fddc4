/*
 * Checks how the app reacts to three server states set in LocalServer's data: maintenance mode,
 * the force-upgrade flag, and a newer latest_android_version in the configurations. The first two
 * tests start from openDashboard, then change the server state and call the fragment's onRefresh
 * so the next request meets it. The third signs in through Twitter so the new session carries the
 * version. Each test then reads the activity started in response, or the latest alert dialog.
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

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.DashboardFragment;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.LogoutProvider;
import com.ralvozo.localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: maintenance (503), the force-upgrade header and the new-version prompt. */
public class UpgradeJobTest extends AppTest {

	/** The app's user and caches live in statics that outlive a test: each test starts signed out. */
	@Before
	public void signedOut() {
		new LogoutProvider().clearPreferencesAndLogout();
	}

	@Test
	public void maintenanceStaysUntilRetryLoadsTheUser() throws Exception {
		DashboardFragment home = openDashboard();
		// Maintenance is turned on only after the dashboard has loaded, so the refresh's call is
		// the first to meet it.
		LocalServer.data().addProperty("maintenance", true);
		home.onRefresh();
		// openDashboard cleared the earlier starts, so this is the activity the refresh started.
		Intent maintenance = nextStartedActivity();
		assertEquals(MaintenanceModeActivity.class.getName(), maintenance.getComponent().getClassName());
		Activity screen = open(maintenance);
		// Retry while maintenance still holds keeps the screen open and shows the still-working
		// message.
		assertTrue(tapText(screen.getWindow().getDecorView(), "Retry"));
		String stillWorking = app.getString(R.string.maintenance_still_working);
		// Polls until a dialog with that message exists, since the retry's answer arrives later.
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && stillWorking.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		assertFalse(screen.isFinishing());

		LocalServer.data().addProperty("maintenance", false);
		// With maintenance off, Retry succeeds and the screen finishes.
		assertTrue(tapText(screen.getWindow().getDecorView(), "Retry"));
		assertTrue(idleUntil(screen::isFinishing));
	}

	@Test
	public void forceUpgradeHeaderClosesScreensAndOpensUpgradePage() throws Exception {
		DashboardFragment home = openDashboard();
		// With force_upgrade set, the refresh's response carries the force-upgrade header.
		LocalServer.data().addProperty("force_upgrade", true);
		home.onRefresh();
		Intent upgrade = nextStartedActivity();
		assertEquals(ForceUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals(app.getString(R.string.force_upgrade_url), ((WebViewInfo) upgrade.getParcelableExtra("extra.web.view.info")).getUrl());
		// The dashboard is closed as the upgrade page opens.
		assertTrue(home.getActivity().isFinishing());
		// The upgrade screen stays open after it is launched.
		assertFalse(open(upgrade).isFinishing());
	}

	@Test
	public void newerVersionInSessionOffersMarketLink() throws Exception {
		// Set before sign-in so the session's configuration reports 4.7.
		LocalServer.data().getAsJsonObject("configurations").addProperty("latest_android_version", "4.7");
		Activity login = launch(new Intent(app, LoginActivity.class));
		assertTrue(tapText(login.getWindow().getDecorView(), "Twitter"));
		// Answers the external login with a success result, which leads on to the next screen.
		shadowOf(login).receiveResult(nextStartedActivity(), Activity.RESULT_OK, twitterResult("tw-code-ann"));
		open(nextStartedActivity());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.viralhook_new_version), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the prompt opens the market details page for this package.
		assertEquals("market://details?id=" + app.getPackageName(), nextStartedActivity().getDataString());
	}

	/** The dashboard, its tiles loaded; its pull to refresh then makes the next call. */
	private DashboardFragment openDashboard() throws Exception {
		signIn("token-ann");
		loadMe();
		BaseActivity dashboard = (BaseActivity) open(new Intent(app, DashboardActivity.class));
		// Waits until the tiles' first load is done, before any test changes the server state.
		assertTrue(idleUntil(() -> !DashboardTiles.get().isLoading()));
		// Drops the starts so far, so nextStartedActivity returns only what the later refresh
		// starts.
		shadowOf(app).clearNextStartedActivities();
		return (DashboardFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_fragment);
	}
}
