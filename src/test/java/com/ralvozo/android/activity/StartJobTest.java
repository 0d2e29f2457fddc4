/*
 * Starts the app from its launcher intent and checks where the splash sends it. A first run or a
 * rejected token leads to the tour, a stored token leads to the dashboard, and an old-style stored
 * login is carried over before the tour. signedOut runs before every test, so no token or user
 * from an earlier test remains. startedBeforeTimer polls for a started activity with real sleeps
 * while only idling the looper. The first test advances the clock to show that nothing starts
 * before 1.9 s.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.LogoutProvider;
import com.ralvozo.localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

/** Jobs 1 and 42: the start, from the launcher's splash through the tour to sign-in. */
public class StartJobTest extends AppTest {

	@Before
	public void signedOut() {
		new LogoutProvider().clearPreferencesAndLogout();
	}

	@Test
	public void firstRunTriesMigrationThenShowsTourAndSignInChoices() throws Exception {
		// Counts server sessions first so the test can tell when the start creates a new one.
		int sessions = sessions();
		launch(launcher());
		// Advancing 1.9 s stays under the splash's timer, so nothing has started yet, though the
		// migration has already been tried.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(BanjoClient.hasAttemptedMigration());
		assertTrue(idleUntil(() -> sessions() > sessions));

		Activity tour = launch(nextStartedActivity());
		assertEquals(TourActivity.class, tour.getClass());
		// The tour pager has four pages.
		assertEquals(4, ((ViewPager) tour.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(tapText(tour.getWindow().getDecorView(), "Sign in"));
		Activity login = launch(nextStartedActivity());
		// On first run the login screen lists six providers, one per line.
		assertEquals("Facebook\nTwitter\nGoogle+\nInstagram\nVK\nSina Weibo\n", textOf(login.findViewById(R.id.login_container)));
	}

	@Test
	public void storedTokenLoadsUserAndGoesOnToDashboard() throws Exception {
		signIn("token-ann");
		launch(launcher());
		// With a token, the splash starts an activity before its timer; that activity finishes as
		// soon as it is launched, and the one it starts is launched next.
		assertTrue(launch(startedBeforeTimer()).isFinishing());
		launch(nextStartedActivity());
		// That activity in turn starts the dashboard, and by then the user's name has been loaded.
		assertEquals(DashboardActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals("Ann Lee", Me.get().getMeUser().getName());

		// Opened by an outside link with the user loaded, sign-in only hands back.
		Activity fromLink = launch(new Intent(app, LoginActivity.class).putExtra("extra.action", ExternalSourceActivity.LOGIN_ACTION));
		// With the user already loaded, the screen returns RESULT_OK and starts nothing.
		assertEquals(Activity.RESULT_OK, shadowOf(fromLink).getResultCode());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void rejectedTokenIsDroppedAndTourShows() throws Exception {
		signIn("token-gone");
		launch(launcher());
		// An unknown token still leads to an activity before the timer, and the token is dropped
		// from AuthTokenProvider.
		Activity tour = launch(startedBeforeTimer());
		assertFalse(AuthTokenProvider.get().isAuthenticated());
		assertFalse(tour.isFinishing());
	}

	@Test
	public void oldVersionLoginIsCarriedOver() throws Exception {
		// Stores a JSON token under the preference key user, which the start must move into
		// AuthTokenProvider.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user", "{\"token\":\"token-ann\"}").commit();
		launch(launcher());
		assertEquals(TourActivity.class.getName(), startedBeforeTimer().getComponent().getClassName());
		assertEquals("token-ann", AuthTokenProvider.get().getToken());
	}

	private Intent launcher() {
		// Builds the intent the home screen would send, then sets the class the manifest resolves
		// it to.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		return main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
	}

	private static int sessions() {
		// Zero when the server data has no sessions array yet.
		return LocalServer.data().has("sessions") ? LocalServer.data().getAsJsonArray("sessions").size() : 0;
	}

	/** The next activity started while the clock stands still, so before the splash's 2 s are up; null if none in 10 s. */
	private Intent startedBeforeTimer() throws Exception {
		Intent next = null;
		// 500 rounds of 20 ms make the 10 s limit; the sleep gives background work time to post
		// back, and idle runs only tasks already due.
		for (int i = 0; next == null && i < 500; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}
}
