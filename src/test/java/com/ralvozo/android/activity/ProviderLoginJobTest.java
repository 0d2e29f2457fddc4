/*
 * Covers sign-in with a provider, failed or cancelled sign-ins, and renewing expired provider
 * tokens, against the local server. Each test starts signed out with a blank configuration and the
 * INTERNET permission, because the user, token and configuration are held in statics. The sign-ins
 * chain activities: LoginActivity starts a provider screen, and the test launches it, plays the
 * provider's page, then returns each result to the caller with receiveResult. answerFacebook does
 * that for the Facebook SDK's login dialog, and the renewal test uses it from the dashboard.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.LogoutProvider;
import com.ralvozo.localserver.LocalServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Jobs 2 and 4: sign-in with a provider, its errors, and renewing an expired provider token. */
public class ProviderLoginJobTest extends AppTest {

	/** The app's user, token and configuration live in statics that outlive a test: each test starts as a fresh install (which has INTERNET). */
	@Before
	public void signedOut() {
		// Without this, a session from an earlier test would still be signed in.
		new LogoutProvider().clearPreferencesAndLogout();
		BanjoConfigurationsProvider.get().setConfig(new BanjoConfigurations());
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
	}

	@Test
	public void facebookSignInOpensDashboard() throws Exception {
		// With background_fetch_android on, the sign-in also creates an app account and switches
		// on periodic sync.
		LocalServer.data().getAsJsonObject("configurations").addProperty("background_fetch_android", true);
		Activity login = launch(new Intent(app, LoginActivity.class));
		assertTrue(tapText(login.getWindow().getDecorView(), "Facebook"));
		answerFacebook(login, "fb-code-ann");

		assertEquals(DashboardActivity.class, launch(nextStartedActivity()).getClass());
		assertEquals("Ann Lee", Me.get().getMeUser().getName());
		// The app's new token maps to u1 in the server's token table, which shows that the
		// Facebook code signed in Ann.
		assertEquals("u1", LocalServer.data().getAsJsonObject("tokens").get(AuthTokenProvider.get().getToken()).getAsString());
		Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
		assertEquals(1, accounts.length);
		// Background sync is switched on for that account, at the session's interval.
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.ralvozo.android.datasync.provider"));
		// The periodic sync runs every 3600 seconds.
		assertEquals(3600, ContentResolver.getPeriodicSyncs(accounts[0], "com.ralvozo.android.datasync.provider").get(0).period);
	}

	@Test
	public void webSignInThroughServersPage() throws Exception {
		Activity login = launch(new Intent(app, LoginActivity.class));
		assertTrue(tapText(login.getWindow().getDecorView(), "Instagram"));
		Intent web = nextStartedActivity();
		Activity oauth = launch(web);
		WebView page = findView(oauth.getWindow().getDecorView(), WebView.class);
		HttpURLConnection server = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		server.setInstanceFollowRedirects(false);
		for (Map.Entry<String, String> header : shadowOf(page).getLastAdditionalHttpHeaders().entrySet()) {
			server.setRequestProperty(header.getKey(), header.getValue());
		}
		shadowOf(page).getWebViewClient().onPageStarted(page, server.getHeaderField("Location"), null);
		// The OAuth screen finishes as soon as the callback URL starts loading.
		assertTrue(oauth.isFinishing());

		shadowOf(login).receiveResult(web, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
		assertEquals(DashboardActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals("Ben Ortiz", Me.get().getMeUser().getName());
	}

	@Test
	public void failedOrCancelledProviderLeavesUserOnLogin() throws Exception {
		Activity login = launch(new Intent(app, LoginActivity.class));
		assertTrue(tapText(login.getWindow().getDecorView(), "Twitter"));
		Intent twitter = nextStartedActivity();
		Activity proxy = launch(twitter);
		// The Twitter screen is launched and its result returned unchanged; the login screen
		// treats this as a failure and shows the general error.
		shadowOf(login).receiveResult(twitter, shadowOf(proxy).getResultCode(), shadowOf(proxy).getResultIntent());
		assertEquals(app.getString(R.string.general_error), latestToast());

		assertTrue(tapText(login.getWindow().getDecorView(), "Facebook"));
		// A null token makes answerFacebook cancel in the dialog, and the login screen reports it
		// like a failure.
		answerFacebook(login, null);
		assertEquals(app.getString(R.string.general_error), latestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void expiredTokensAreRenewed() throws Exception {
		signIn("token-dev");
		loadMe();
		Activity dashboard = open(new Intent(app, DashboardActivity.class));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The dashboard notices that the user's Facebook token has expired and asks to renew it,
		// naming the provider.
		assertEquals(app.getString(R.string.invalid_token, "Facebook"), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answerFacebook(dashboard, "fb-code-dev");
		assertTrue(idleUntil(() -> !Me.get().isTokenExpired(SocialProvider.FACEBOOK)));
		// User entry 3 is the one signed in with token-dev, and its first account is marked valid
		// again after renewal.
		assertTrue(account(3, 0).get("valid_token").getAsBoolean());

		// A wear share retries through ProviderReauthorizeActivity once Ann's Twitter token is renewed.
		account(0, 1).addProperty("valid_token", false);
		signIn("token-ann");
		loadMe();
		// The PendingIntent stands for the share to retry; FLAG_IMMUTABLE is needed for a
		// PendingIntent on newer Android versions.
		PendingIntent retry = PendingIntent.getBroadcast(app, 0, new Intent("retry.share"), PendingIntent.FLAG_IMMUTABLE);
		Activity renew = launch(ProviderReauthorizeActivity.getIntent(app, SocialProvider.TWITTER, "Wear", retry));
		// The Twitter sign-in that the renewal screen starts is answered directly with a result
		// carrying an authorisation code.
		shadowOf(renew).receiveResult(nextStartedActivity(), Activity.RESULT_OK, twitterResult("tw-code-ann"));
		assertTrue(idleUntil(renew::isFinishing));
		assertTrue(account(0, 1).get("valid_token").getAsBoolean());
		// After the renewal succeeds, the retry intent is sent, and it appears as the latest
		// broadcast.
		assertEquals("retry.share", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
	}

	/**
	 * Reads an account as it is held in the server's users array, by user index and account index.
	 */
	private static JsonObject account(int user, int index) {
		return LocalServer.data().getAsJsonArray("users").get(user).getAsJsonObject().getAsJsonArray("accounts").get(index).getAsJsonObject();
	}

	/** Plays Facebook's login page in the SDK's own dialog: it answers with that access token, or with a cancel if null; the result goes back to the caller. */
	private void answerFacebook(Activity caller, String accessToken) throws Exception {
		// The caller first starts a proxy screen, and pressing its done button starts the Facebook
		// SDK's login activity.
		Intent proxyIntent = nextStartedActivity();
		Activity proxy = launch(proxyIntent);
		proxy.findViewById(R.id.done).performClick();
		Intent facebookIntent = nextStartedActivity();
		ActivityController<com.facebook.LoginActivity> facebook = Robolectric.buildActivity(com.facebook.LoginActivity.class, facebookIntent);
		// The calling activity is set before setup so the SDK sees the proxy as its caller;
		// without it, the SDK activity may not start its login.
		shadowOf(facebook.get()).setCallingActivity(proxy.getComponentName());
		facebook.setup();
		WebView page = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, accessToken == null ? "fbconnect://cancel" : "fbconnect://success#access_token=" + accessToken + "&expires_in=3600");
		shadowOf(proxy).receiveResult(facebookIntent, shadowOf(facebook.get()).getResultCode(), shadowOf(facebook.get()).getResultIntent());
		assertTrue(idleUntil(proxy::isFinishing));
		// Results pass back in two steps, from the SDK to the proxy and then from the proxy to the
		// caller, because each was started for a result.
		shadowOf(caller).receiveResult(proxyIntent, shadowOf(proxy).getResultCode(), shadowOf(proxy).getResultIntent());
	}
}
