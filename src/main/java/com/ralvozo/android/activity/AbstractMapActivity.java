/*
 * Provides the shared behaviour for map screens. On create, the activity either forwards its
 * extras to the class from getTabletActivityClass and finishes, or it sets up the action bar and
 * reads the intent extras to record a notification, a push or a deep-link origin and a referrer.
 * Pause timing lives in AbstractActivity's static sPauseTime, sPauseHandler and PAUSE_LIMIT:
 * onPause schedules a delayed background report, and onResume either cancels it or reports an
 * application-level resume. A logout broadcast finishes the activity. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.ralvozo.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import android.support.v7.app.ActionBar;
import com.google.android.maps.MapActivity;
import android.view.MenuItem;
import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.http.ClearNotificationRequest;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.PushUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.widget.BanjoLoadingToast;

public class AbstractMapActivity extends MapActivity {

	/**
	 * Built from the runtime class, so analytics events carry the concrete subclass name rather
	 * than this base class.
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Static, so an instance that resumes can cancel the runnable that another map activity
	 * instance posted when it paused.
	 */
	private static Runnable sPauseRunnable;
	protected String mNotificationId;
	private BanjoLoadingToast mLoadingMask;
	private Runnable mPendingMask;
	/**
	 * Set when the launch came from a push or a deep link; onUpClick then rebuilds the parent
	 * stack instead of just finishing.
	 */
	private boolean mFromExternal;
	/**
	 * Precedence follows the order of the checks in onCreate: "push", then "deep_link", then any
	 * non-empty extras.referrer. Example: a push id, a deep link and referrer "share" together end
	 * as "share".
	 */
	private String mReferrer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter logoutFilter = new IntentFilter("banjo.action.logout");
		// Registered before the tablet branch, so the unconditional unregister in onDestroy also
		// holds for an instance that redirects and finishes at once.
		registerReceiver(mLogoutReceiver, logoutFilter);

		// The redirect copies all extras and skips the rest of setup, so this instance keeps
		// mNotificationId, mFromExternal and mReferrer at their defaults.
		if (DeviceUtils.isTablet() && getTabletActivityClass() != null) {
			Intent tabletIntent = new Intent(this, getTabletActivityClass());
			if (getExtras() != null) {
				tabletIntent.putExtras(getExtras());
			}

			startActivity(tabletIntent);
			finish();
		} else {
			setupActionBar(getSupportActionBar());

			if (getExtras() != null) {
				mNotificationId = getExtras().getString("extras.notificationid");
				if (!TextUtils.isEmpty(mNotificationId)) {
					// Fires a ClearNotificationRequest only for a non-empty id, so null and ""
					// both skip the request.
					new ClearNotificationRequest(mNotificationId).put(null);
				}

				// Integer.MIN_VALUE marks an absent push id, so 0 and negative values still count
				// as real ids.
				int pushId = getExtras().getInt("extras.pushid", Integer.MIN_VALUE);
				if (pushId != Integer.MIN_VALUE) {
					mFromExternal = true;

					PushUtils.onPushCancelled(pushId);

					MainActivity.isRunning = true;
					PushUtils.updatePendingNotifications(this);

					mReferrer = "push";
				}

				String deepLink = getExtras().getString("extras.deeplink");
				// Any non-null deep link counts, even an empty string, unlike the referrer check
				// below.
				if (deepLink != null) {
					mFromExternal = true;
					mReferrer = "deep_link";
				}

				String extraReferrer = getExtras().getString("extras.referrer");
				if (!TextUtils.isEmpty(extraReferrer)) {
					mReferrer = extraReferrer;
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, which runs on both the tablet and the phone
		// path.
		unregisterReceiver(mLogoutReceiver);
	}

	/**
	 * Skips quietly when there is no action bar; it is called only on the non-tablet path of
	 * onCreate.
	 */
	protected void setupActionBar(ActionBar actionBar) {
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.actionbar_appicon);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A resume within PAUSE_LIMIT of the last pause cancels the pending background runnable.
		// Example: pause at t, resume at t+3000, no background event. sPauseTime is 0 before any
		// pause, so the first resume also takes the cancel branch.
		if ((System.currentTimeMillis() - AbstractActivity.sPauseTime) >= AbstractActivity.PAUSE_LIMIT && AbstractActivity.sPauseTime > 0) {
			getBanjoApplication().onResume();
		} else {
			AbstractActivity.sPauseHandler.removeCallbacks(sPauseRunnable);
			sPauseRunnable = null;
		}
		AbstractActivity.sPauseTime = System.currentTimeMillis();

		BanjoAnalytics.openSession();
		BanjoAnalytics.tagScreen(getClass().getSimpleName());
		BanjoAnalytics.tagEvent(TAG, "Entry");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BanjoAnalytics.tagEvent(TAG, "Exit");
		BanjoAnalytics.closeSession();

		AbstractActivity.sPauseTime = System.currentTimeMillis();
		// If no resume cancels it within PAUSE_LIMIT, it reports the app as backgrounded to
		// analytics, the application and this activity's onBackground hook. It opens its own
		// analytics session because onPause has just closed one.
		sPauseRunnable = new Runnable() {
			@Override
			public void run() {
				BanjoAnalytics.openSession();
				BanjoAnalytics.tagEvent(TAG, "Went to Background");
				getBanjoApplication().onBackground();
				AbstractMapActivity.this.onBackground();
				BanjoAnalytics.closeSession();
			}
		};

		AbstractActivity.sPauseHandler.postDelayed(sPauseRunnable, AbstractActivity.PAUSE_LIMIT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Home runs the up navigation, but the item is still passed to super and super's result is
		// returned.
		if (menuItem.getItemId() == android.R.id.home) {
			onUpClick();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	public void setTitleViewVisibility(int visibility) {
		// INVISIBLE and GONE both hide the title; only VISIBLE shows it.
		getSupportActionBar().setDisplayShowTitleEnabled(visibility == View.VISIBLE);
	}

	@Override
	public void setTitle(int resourceId) {
		getSupportActionBar().setTitle(resourceId);
	}

	@Override
	public void setTitle(CharSequence text) {
		getSupportActionBar().setTitle(text);
	}

	public BanjoApplication getBanjoApplication() {
		return (BanjoApplication) getApplication();
	}

	/**
	 * Meant to be overriden if you'd like to handle when the app has been sent to the background.
	 */
	protected void onBackground() {
	}

	/**
	 * Every registered instance finishes on "banjo.action.logout", whatever extras the broadcast
	 * carries.
	 */
	private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Null when the intent has no extras, which is why every caller checks before reading keys.
	 */
	protected Bundle getExtras() {
		return getIntent().getExtras();
	}

	protected int getResColor(int id) {
		return getResources().getColor(id);
	}

	public void startUserActivity(SocialUser socialUser) {
		SocialUserActivity.start(this, socialUser);
	}

	public void startUserActivity(SocialUpdate socialUpdate) {
		SocialUserActivity.start(this, socialUpdate);
	}

	public void startLoginForResult(Provider provider) {
		// The result arrives in onActivityResult with request code 4.
		startActivityForResult(OAuthActivity.getLoginIntent(this, provider), 4);
	}

	/**
	 * Required by MapActivity; false reports that no route is being displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Dismisses any visible mask at once, then creates the new one in a posted runnable. Only the
	 * most recently posted runnable shows a mask, because each checks that mPendingMask is still
	 * itself. Example: show, show, hide before the queue runs means both runnables return without
	 * showing anything.
	 */
	public void showLoadingMask() {
		if (mLoadingMask != null) {
			mLoadingMask.dismiss();
		}

		Handler handler = new Handler();
		mPendingMask = new Runnable() {
			@Override
			public void run() {
				if (mPendingMask != this) {
					return;
				}
				mPendingMask = null;
				mLoadingMask = new BanjoLoadingToast(AbstractMapActivity.this, null);
				mLoadingMask.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
		};
		handler.post(mPendingMask);
	}

	public void hideLoadingMask() {
		hideLoadingMask(null);
	}

	/**
	 * With no mask showing, the listener is never called, because dismiss is not reached. Clearing
	 * mPendingMask also cancels a mask that is posted but not yet shown.
	 */
	public void hideLoadingMask(final BanjoLoadingToast.LoadingToastListener listener) {
		if (mLoadingMask != null) {
			mLoadingMask.dismiss(true, listener);
		}

		mLoadingMask = null;
		mPendingMask = null;
	}

	/**
	 * A single neutral OK button that only dismisses the dialog.
	 */
	protected void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	protected void showMessageDialog(int stringResId) {
		showMessageDialog(getString(stringResId));
	}

	public boolean isFromExternal() {
		return mFromExternal;
	}

	/**
	 * Subclasses return a tablet activity class to make onCreate redirect there on tablets; null
	 * keeps this activity.
	 */
	protected Class getTabletActivityClass() {
		return null;
	}

	/**
	 * Null unless a push, a deep link, an extras.referrer or setReferrer supplied a value.
	 */
	public String getReferrer_2() {
		return mReferrer;
	}

	public void setReferrer(String referrer) {
		this.mReferrer = referrer;
	}

	/**
	 * Override point to be handled for up navigation.
	 * By default, this will handle using the parent intent and up navigation.
	 */
	protected void onUpClick() {
		// Four outcomes: finish when there is no parent intent, rebuild the parent stack for
		// external launches, start the parent when it lives in another task, or simply finish.
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		if (upIntent == null) {
			/**
			 * There is no intent for our parent activity. We need to end this one.
			 */
			finish();
		} else if (isFromExternal()) {
			LoggerUtils.d("Backstack", "should recreate task");
			// The parent chain is started one intent at a time in stack order, then this activity
			// finishes.
			TaskStackBuilder builder = TaskStackBuilder.create(this);

			builder.addParentStack(this);
			for (int i = 0; i < builder.getIntentCount(); i++) {
				startActivity(builder.editIntentAt(i));
			}

			finish();
		} else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
			LoggerUtils.d("Backstack", "should recreate task");
			// This activity is NOT part of this app's task, so start the parent intent
			// when navigating up.
			startActivity(upIntent);
			// Make sure we close this activity. If not, there might be an instance
			// of the parent activity left within this task. We don't want that.
			finish();
		} else {
			/**
			 * This activity is part of the same task as the parent activity.
			 * We can navigate up to the parent by closing the current activity.
			 */
			finish();
		}
	}

	/**
	 * Applies the same settings as setupActionBar, but without the null check, so it needs an
	 * action bar to exist.
	 */
	public void setDefaultActionBar() {
		ActionBar ab = getSupportActionBar();

		ab.setIcon(R.drawable.actionbar_appicon);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setHomeButtonEnabled(true);
	}
}
