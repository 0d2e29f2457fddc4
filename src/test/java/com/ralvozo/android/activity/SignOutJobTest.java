/*
 * Checks the two routes to sign-out: confirming Log Out in settings, and a refresh the server
 * refuses once the token is gone. Both must end with LoginActivity started, the stored token
 * cleared and the open screens finishing. The first test signs in through the Twitter button so
 * that an AccountManager account exists. It then checks that account's removal, along with the
 * server's token and the loaded user.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.external.Destination;
import com.ralvozo.android.fragment.NotificationsFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** Job 3: signing out, from Settings and when any call answers 403. */
public class SignOutJobTest extends AppTest {

	@Test
	public void logOutFromSettingsClearsEverythingAndShowsSignIn() throws Exception {
		// Turned on in the server configurations before sign-in, so the session starts with it
		// set.
		LocalServer.data().getAsJsonObject("configurations").addProperty("background_fetch_android", true);
		Activity login = launch(new Intent(app, LoginActivity.class));
		assertTrue(tapText(login.getWindow().getDecorView(), "Twitter"));
		// Answers the external login activity with a success result carrying the code, as a real
		// provider login would.
		shadowOf(login).receiveResult(nextStartedActivity(), Activity.RESULT_OK, twitterResult("tw-code-ann"));
		Activity dashboard = open(nextStartedActivity());
		// The token is read now so that its removal from the server's tokens can be checked
		// afterwards.
		String token = AuthTokenProvider.get().getToken();
		AccountManager accounts = AccountManager.get(app);
		// Provider sign-in leaves exactly one account of the app's type.
		assertEquals(1, accounts.getAccountsByType(app.getPackageName()).length);

		Activity settings = open(Destination.BANJO_SETTINGS.getIntent(app, new HashMap<String, String>(), "Deep Link"));
		final ListView rows = (ListView) settings.findViewById(R.id.settings_list);
		// Scrolls to the last row so Log Out gets laid out; the click is retried under idleUntil
		// until it finds the row.
		rows.setSelection(rows.getCount() - 1);
		assertTrue(idleUntil(() -> clickRow(rows, app.getString(R.string.log_out))));
		// Clears the started-activity queue so the next intent read is the one the confirmation
		// starts.
		shadowOf(app).clearNextStartedActivities();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent signIn = nextStartedActivity();
		assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
		assertFalse(LocalServer.data().getAsJsonObject("tokens").has(token));
		assertNull(AuthTokenProvider.get().getToken());
		assertNull(Me.get().getMeUser());
		assertEquals(0, accounts.getAccountsByType(app.getPackageName()).length);
		assertTrue(dashboard.isFinishing() && settings.isFinishing());
		// The relaunched sign-in screen lists three provider rows, each followed by the newline
		// textOf adds.
		assertEquals("Facebook\nTwitter\nGoogle+\n", textOf(launch(signIn).findViewById(R.id.login_container)));
	}

	@Test
	public void forbiddenRefreshSignsOut() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity dashboard = open(new Intent(app, DashboardActivity.class));
		BaseActivity notifications = (BaseActivity) open(Destination.NOTIFICATION.getIntent(app, new HashMap<String, String>(), "Push Notification"));
		// Waits for the first notifications load to finish, so the refresh below makes a separate
		// call.
		assertTrue(idleUntil(() -> !Notifications.get().isLoading()));
		// With the token removed from the server, the refresh's call is refused.
		LocalServer.data().getAsJsonObject("tokens").remove("token-ann");
		shadowOf(app).clearNextStartedActivities();
		((NotificationsFragment) notifications.getSupportFragmentManager().findFragmentByTag("notifications")).onRefresh();

		Intent signIn = nextStartedActivity();
		assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
		// The sign-in intent carries FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(AuthTokenProvider.get().getToken());
		assertTrue(dashboard.isFinishing() && notifications.isFinishing());
	}
}
