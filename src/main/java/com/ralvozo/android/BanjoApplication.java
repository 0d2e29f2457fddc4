/*
 * Application subclass that starts process-wide services in onCreate, holds static state that
 * other code reads through static getters (context, device UUID, user agent, connectivity and
 * background flags), and handles foreground, background and logout transitions. Getters that call
 * getContext depend on onCreate having set sContext first. onBackground schedules a delayed cache
 * clean that onResume cancels, and onResume refreshes user and dashboard data only after a real
 * backgrounding. Logout runs either through logout, which confirms with the server first, or
 * directly through startLogout, which broadcasts ACTION_LOGOUT and clears local data on a worker
 * thread.
 */
package com.ralvozo.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.evdavex.android.EvdaVexSDK;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.TourActivity;
import com.ralvozo.android.adapter.AccountSyncAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.SessionsRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.api.events.DashboardRequest;
import com.ralvozo.android.api.events.DashboardResponse;
import com.ralvozo.android.api.users.LogoutRequest;
import com.ralvozo.android.api.users.MeRequest;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventDashboardRefreshed;
import com.ralvozo.android.listener.EmptyOnConnectionFailedListener;
import com.ralvozo.android.listener.LogoutConnectionCallbacks;
import com.ralvozo.android.model.BanjoNotifications;
import com.ralvozo.android.model.BlockedUsers;
import com.ralvozo.android.model.Chats;
import com.ralvozo.android.model.FavoritePlaces;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.MutualConnections;
import com.ralvozo.android.model.PausedAlerts;
import com.ralvozo.android.model.ProviderFriends;
import com.ralvozo.android.model.UserFeed;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.model.sql.FriendsUpdater;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DeviceUUIDFactory;
import com.ralvozo.android.util.FacebookTool;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.util.GeoUtils;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.PushUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.util.gplus.GPlusHandler;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.plus.PlusClient;
import com.tapjoy.TapjoyConnect;

public class BanjoApplication extends Application {

	/**
	 * When true, onResume skips its refresh work; onResume always resets it to false afterwards.
	 */
	public static boolean isPerformingSSO;
	protected static boolean sBackgrounded;

	/**
	 * One minute in milliseconds.
	 */
	private static final long CACHE_CLEAN_DELAY = 1 * 60 * 1000;

	/**
	 * A no-argument Handler binds to the Looper of the thread that loads this class, so the
	 * cleanup runs on that thread.
	 */
	private static Handler cacheCleanHandler = new Handler();
	/**
	 * Posted by onBackground and cancelled by onResume, so caches are cleaned only when the app
	 * stays in the background for the full delay.
	 */
	private static Runnable cacheCleanRunnable = new Runnable() {

		@Override
		public void run() {

			// clean the image cache
			ImageCache.clean();

			// clean the friends updater
			FriendsUpdater.clean();
		}
	};

	private static final String TAG = BanjoApplication.class.getSimpleName();
	public static final String ACTION_LOGOUT = "banjo.action.logout";

	private static Context sContext;
	private static String deviceUUID;
	private static String sUserAgent;
	/**
	 * Starts true until onCreate reads the real network state.
	 */
	private static boolean isConnected = true;

	@Deprecated
	public void forTest(Context context) {
		// Lets a test set the static context without running onCreate.
		sContext = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		BugSenseHandler.initAndStartSession(this, getString(R.string.bugsense_key_release));

		TapjoyConnect.enableLogging(false);
		TapjoyConnect.requestTapjoyConnect(this, getString(R.string.api_tapjoy_appid), getString(R.string.api_tapjoy_secret));

		// initialize must come before registerEngagement, which reads the fields it fills;
		// engagement 0 is sent on every process start.
		EvdaVexSDK.initialize(this);

		EvdaVexSDK.registerEngagement(0);
		

		// Must be set before getContext is used below for the connectivity lookup.
		sContext = getApplicationContext();

		DeviceUUIDFactory uuidFactory = new DeviceUUIDFactory(this);
		deviceUUID = uuidFactory.getStringUUID();
		
		// for bugsense
		if (!TextUtils.isEmpty(Me.getMeId())) {
			BugSenseHandler.addCrashExtraData("userId", Me.getMeId());
		}

		// instantiate our db helper
		BanjoDataSource.getInstance();

		startGCM();

		// load the AsyncTask class early
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(Me.getMeId())) {
			BanjoAnalytics.tagGlobalEvent("User.UID", Me.getMeId());
		}
		
		// get connection props
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as disconnected.
		isConnected = activeNetInfo != null ? activeNetInfo.isConnectedOrConnecting() : false;
		LoggerUtils.i("Connection", "connected: " + isConnected);

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver refreshes isConnected on each connectivity broadcast and is unregistered in
		// onTerminate.
		registerReceiver(connectionReceiver, intentFilter);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		BanjoDataSource.getInstance().close();
		BanjoAnalytics.closeSession();
		unregisterReceiver(connectionReceiver);

		GCMRegistrar.onDestroy(this);
	}

	public void onResume() {
		// Cancelling the pending clean means returning within a minute keeps the caches.
		cacheCleanHandler.removeCallbacks(cacheCleanRunnable);
		// sBackgrounded prevents refreshes on resumes that had no onBackground before them.
		if (sBackgrounded && !isPerformingSSO) {
			Me.tagMeId();

			// start location service
			if (GeoUtils.needsFreshLocation()) {
				GeoUtils.start(null);
			}

			// get fresh
			if (BanjoClient.isAuthenticated()) {
				new MeRequest().get(null);

				// refresh dashboard
				refreshDashboard();
			}

			// unset when brought back to the app
			new SessionsRequest().post(null);
			// Cleared only inside this branch, so a resume during SSO leaves it true and the next
			// resume performs the refresh.
			sBackgrounded = false;
		}
		isPerformingSSO = false;
	}

	public void onBackground() {
		sBackgrounded = true;

		// stop location service
		GeoUtils.stop();

		// delay clean
		cacheCleanHandler.postDelayed(cacheCleanRunnable, CACHE_CLEAN_DELAY);
	}

	public static boolean isInBackground() {
		return sBackgrounded;
	}

	private void startGCM() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty registration id means the device is not yet registered, so registration starts
		// with the sender id; otherwise the existing id is only logged.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(this, getGCMKey());
		} else {
			LoggerUtils.i("Push", "registered: " + regId);
		}
	}

	private String getGCMKey() {
		return getString(R.string.gcm_sender_id);
	}

	public static Context getContext() {
		return sContext;
	}

	public static String getUUID() {
		return deviceUUID;
	}

	public static String getVersion() {
		return getContext().getString(R.string.app_version);
	}

	public static String getBaseUrl() {
		return getContext().getString(R.string.api_url);
	}

	public static String getBaseApiUrl() {
		// Example: api_url X and api_version V give "X/V/".
		return getBaseUrl() + "/" + getContext().getString(R.string.api_version) + "/";
	}

	public static String getCookieDomain() {
		return getContext().getString(R.string.cookie_url);
	}

	public static String getEnvironment() {
		return getContext().getString(R.string.environment);
	}

	public static String getUserAgent() {
		// Built once and cached, e.g. joined as "Banjo/<version>/Android/<environment>".
		if (sUserAgent == null) {
			String[] tokens = new String[] { "Banjo", getVersion(), getDeviceType(), getEnvironment() };

			sUserAgent = TextUtils.join("/", tokens);

			LoggerUtils.i(TAG, sUserAgent);
		}
		return sUserAgent;
	}

	public static String getDeviceType() {
		return DeviceUtils.isTablet() ? "Android-Tablet" : "Android";
	}
	
	public static int getMemoryClass() {
		return ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	// LOGOUT HELPERS

	public static void logout(final AbstractActivity context) {
		// The mask is hidden in the callback whatever the outcome; only status 204 goes on to
		// local logout.
		context.showLoadingMask();
		new LogoutRequest().delete(new AbstractRequest.RequestCallback<StatusResponse>() {

			@Override
			public void onRequestComplete(StatusResponse response, Exception exception) {
				context.hideLoadingMask();

				if (response != null && response.getStatus() == 204) {
					startLogout(context);
				} else {
					context.showNetworkError();
				}
			}
		});
	}

	public static void startLogout(final Context context) {
		// Local session state is cleared first, before any UI or cleanup work.
		Me.logout();

		// null out auth token
		BanjoClient.setAuthToken(null);

		// for all activities to finish
		Intent logoutIntent = new Intent(ACTION_LOGOUT);
		// Sent through the application context so it works whichever context the caller passed.
		getContext().sendBroadcast(logoutIntent);

		// back to tour activity
		if (!TourActivity.isShown()) {
			Intent i = new Intent(context, TourActivity.class);
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
			// Android; the extra marks this path for the tour screen.
			if (!(context instanceof AbstractActivity)) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("tour.extras.error", true);
			}
			context.startActivity(i);
		}

		// reset sync adapter
		AccountSyncAdapter.resetSyncStates();

		// sign out of gplus
		PlusClient plusClient = new PlusClient.Builder(context, new LogoutConnectionCallbacks(), new EmptyOnConnectionFailedListener())
				.build();
		// A second callbacks object holding the built client is registered, since the builder's
		// callbacks were created before the client existed.
		plusClient.registerConnectionCallbacks(new LogoutConnectionCallbacks(plusClient));
		plusClient.connect();
		GPlusHandler.clear(context);

		// Slow cleanup runs off the caller's thread, so the tour screen can show while data is
		// still being cleared.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// facebook logout
				FacebookTool.getInstance().logout();

				// clear notifications
				PushUtils.cancelAll();

				// clean images
				ImageCache.clean(CacheType.PERMANENT);

				// clean out friends
				FriendsUpdater.reset();

				// clear db
				BanjoDataSource.getInstance().clear();
				// Reopened right after clearing so the singleton stays usable for the next login.
				BanjoDataSource.getInstance().open();

				BanjoNotifications.clear();
				Chats.clear();
				FavoritePlaces.clear();
				MutualConnections.clear();
				ProviderFriends.clear();
				UserFeed.clear();
				BlockedUsers.clear();
				PausedAlerts.clear();

				FirstExperienceUtils.reset();

				new SessionsRequest().post(null);
				
				// Drops the stored dashboard response.
				new Pref("dashboard.response").clear();
			}
		}).start();
	}
	
	// connection
	
	public static boolean isConnected() {
		return isConnected;
	}
	
	/**
	 * Registered in onCreate and unregistered in onTerminate.
	 */
	private static BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			updateConnection();
		}
	};
	
	public static void updateConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean newConnection = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
		// Only real transitions change the flag and log; repeated broadcasts with the same state
		// do nothing, e.g. true then down gives false, and another down changes nothing.
		if (isConnected && !newConnection) {
			// went down
			isConnected = newConnection;
			LoggerUtils.i("Connection", "connected: " + isConnected);
			
		} else if (!isConnected && newConnection) {
			// came back
			isConnected = newConnection;
			LoggerUtils.i("Connection", "connected: " + isConnected);
		}
	}
	
	public static void refreshDashboard() {
		new DashboardRequest().get(new AbstractRequest.RequestCallback<DashboardResponse>() {
			@Override
			public void onRequestComplete(DashboardResponse response, Exception e) {
				// Failed or empty responses post no event, so subscribers keep their last
				// dashboard.
				if (response != null && CollectionUtils.isNotEmpty(response.getTiles())) {
					BusProvider.post(new EventDashboardRefreshed(response));
				}
			}
		});
	}

}
