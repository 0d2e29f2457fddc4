package com.ralvozo.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvozo.android.R;
import com.ralvozo.android.http.BanjoClientProvider;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.social.TwitterLoginProvider;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.localserver.LocalServer;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the app as the manifest joins it, with the server replacement running on
 * the port that api_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	private final List<ActivityController<?>> launched = new ArrayList<>();
	private ActivityController<? extends Activity> mFront;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Other builds on this machine may hold api_url's port: wait for it (up to 5 min).
		for (int i = 0; ; i++) {
			try {
				LocalServer.start(app.getString(R.string.api_url));
				break;
			} catch (BindException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		routeGeocoder();
		// Each test has a fresh data directory: the older code's database singleton opens it anew.
		BanjoDataSource.setInstance(null);
	}

	/** The geocoder host that PlaceSearchRequest names can't be had here: the app's client reaches it through the server replacement, as through a proxy. */
	private void routeGeocoder() {
		DefaultHttpClient client = (DefaultHttpClient) new BanjoClientProvider().getBanjoClient().getHttpClient();
		final HttpHost proxy = HttpHost.create(app.getString(R.string.api_url));
		client.setRoutePlanner(new DefaultHttpRoutePlanner(client.getConnectionManager().getSchemeRegistry()) {
			@Override
			public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
				return "geocoder.example".equals(target.getHostName()) ? new HttpRoute(target, null, proxy, false) : super.determineRoute(target, request, context);
			}
		});
	}

	@After
	public void stopServer() {
		// The app's buses are static: a screen left open would still hear the next test's events.
		for (ActivityController<?> controller : launched) {
			try {
				controller.close();
			} catch (RuntimeException e) {
				// a screen that fails to close is not this test's subject
			}
		}
		launched.clear();
		LocalServer.stop();
	}

	/** Signs in as a user of the server's data set (e.g. "token-ann"), on a device that has seen the tour; both clients take the token at once, so a test may sign in as another user. */
	protected void signIn(String token) {
		AuthTokenProvider.get().setToken(token);
		BanjoClient.setAuthToken(token);
		ExperienceUtils.setShowTour(false);
	}

	/** Loads the signed-in user as LoginActivity does before it opens the dashboard: Me refresh through users/me, then its settings (as the session gives them). */
	protected void loadMe() throws Exception {
		Me.get().reset();
		Me.get().refresh();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Me.get().getMeUser() != null;
			}
		});
		Me.get().fetchSettings();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Me.get().getSettings() != null;
			}
		});
	}

	/** Runs the main looper (and its clock) while background work goes on, until done or 10 s pass. */
	protected boolean idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return done.call();
	}

	/** The next activity the app starts, waiting for it as idleUntil does; null if none. */
	protected Intent nextStartedActivity() throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The last intent that started that service (a test then runs it, e.g. with Robolectric.buildService); null if none. */
	protected Intent startedService(Class<? extends Service> service) {
		Intent last = null;
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if (started.getComponent() != null && service.getName().equals(started.getComponent().getClassName())) {
				last = started;
			}
		}
		return last;
	}

	/** Runs a drawer's slide to its end as the frames of a device would (Robolectric draws none). */
	protected boolean slide(final DrawerLayout drawer, final int gravity, final boolean open) throws Exception {
		return idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				drawer.computeScroll();
				return drawer.isDrawerOpen(gravity) == open;
			}
		});
	}

	/** The text of the shown TextViews under the view, one per line. */
	protected static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(textOf(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** The first view of that class under the view, depth first (for views whose id a fragment tag replaced); null if none. */
	protected static <T extends View> T findView(View view, Class<T> type) {
		for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = findView(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	/** Taps the first shown row of the list that shows the text; false if none does. */
	protected static boolean clickRow(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (textOf(list.getChildAt(i)).contains(text)) {
				return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** Taps the first shown clickable view whose whole text is that (a button, or a row of icon and label); false if none. */
	protected static boolean tapText(View view, String text) {
		if (view.isClickable() && textOf(view).equals(text + "\n")) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tapText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The result that Twitter's login screen (TwitterLoginProxyActivity) gives for the account with that code, which the stand-in can't give. */
	protected static Intent twitterResult(String code) {
		return new Intent().putExtra(TwitterLoginProvider.EXTRA_RESULT_VALUES, "{\"token\":\"" + code + "\",\"secret\":\"secret\"}");
	}

	/** Scrolls the list from its top down a row at a time (as idleUntil waits) until a shown row shows the text, and taps it; false if none does. */
	protected boolean scrollToRow(final AbsListView list, final String text) throws Exception {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		return idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (clickRow(list, text)) {
					return true;
				}
				list.setSelection(list.getFirstVisiblePosition() + 1);
				return false;
			}
		});
	}

	/** The message of the latest toast (a BanjoToast's text view, or a plain toast's text); null if none. */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		View text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
		return text != null ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** A GPS fix at that place, delivered by the system's LocationManager (the app's CompatGeoProvider listens there). */
	protected void reportLocation(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The texts of the posts that the lists under the view hold, shown or not, one per line. */
	protected static String posts(View view) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ListView && i < ((ListView) view).getAdapter().getCount(); i++) {
			Object item = ((ListView) view).getAdapter().getItem(i);
			text.append(item instanceof SocialUpdate ? ((SocialUpdate) item).getText() + "\n" : "");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(posts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** A device with an SMS app and the contacts of DeviceContacts. */
	protected void smsAppAndContacts() {
		ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
		IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
		smsto.addDataScheme("smsto");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/** As launch, but as on a device the activity opened by the last open call pauses first and stops after. */
	protected Activity open(Intent intent) throws Exception {
		ActivityController<? extends Activity> under = mFront;
		if (under != null) {
			under.pause();
		}
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		mFront = Robolectric.buildActivity(screen, intent).setup();
		launched.add(0, mFront);
		if (under != null) {
			under.stop();
		}
		return mFront.get();
	}

	/** Takes the activity that the intent names through create, start, resume and its first layout; the test's end destroys it. */
	protected Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
		launched.add(0, controller);
		return controller.setup().get();
	}
}
