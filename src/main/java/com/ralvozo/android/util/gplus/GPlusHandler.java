/*
 * Drives Google+ sign-in for an activity. It checks that Play services and the Google+ app are
 * present, then connects a PlusClient and resolves sign-in failures through activity results. Next
 * it fetches an OAuth token in the background and exchanges it with the server for an app auth
 * token, then confirms the user with a profile request. The mIsActivityResult flag links these
 * steps: it marks a requested login so that onConnected goes on to fetch the token. The last token
 * and the enabled setting are cached in static fields, both backed by one shared preferences file.
 */
package com.ralvozo.android.util.gplus;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.GPlusSSORequest;
import com.ralvozo.android.api.GPlusSSOResponse;
import com.ralvozo.android.api.users.MeRequest;
import com.ralvozo.android.api.users.MeResponse;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.network.BanjoClient;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusClient;

public class GPlusHandler implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

    public static boolean sIsTests = false;

	// Google Plus Data
	public static final String PREF_FILE_NAME = "GPlusFileName";
	public static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String KEY_IS_ENABLED = "IS_ENABLED";

	// Log Constants
	private static final String TAG = GPlusHandler.class.getSimpleName();

	// Request Constants
	public static final int REQUEST_CODE_MISSING_GPLUS = 3294;
	public static final int REQUEST_CODE_MISSING_GPLAY = 3234;
	private static final int REQUEST_CODE_RESOLVE_FAILURE = 9000;
	private static final int REQUEST_CODE_RESOLVE_MISSING_GP = 9001;
    public static final int REQUEST_CODE_SHARE = 8000;

    /**
     * Static, so every handler shares it; getToken loads it lazily from preferences, and
     * uploadToken compares against it to skip the server exchange.
     */
    private static String sToken;
    /**
     * Null means not yet read; isEnabled loads it from preferences with a default of true.
     */
    private static Boolean sIsEnabled;

	private PlusClient mPlusClient;
	/**
	 * Set when a login is requested, so that the next onConnected fetches a token; onConnected and
	 * ensureReolution clear it.
	 */
	private boolean mIsActivityResult = false;
	/**
	 * Last failure reported by onConnectionFailed; the next login starts its resolution, and
	 * clearState discards it.
	 */
	private ConnectionResult mState;
	private AbstractActivity mContext;

	public GPlusHandler(AbstractActivity context, String scope) {
		mPlusClient = new PlusClient.Builder(context, this, this).setScopes(scope).setVisibleActivities(
				"http://schemas.google.com/AddActivity", "http://schemas.google.com/CheckInActivity",
				"http://schemas.google.com/DiscoverActivity").build();
		mContext = context;
	}

	public void connect() {
		mPlusClient.connect();
	}

	public void disconnect() {
		mPlusClient.disconnect();
	}

	/**
	 * The click checks Google apps against the given activity, so error dialogs attach to it;
	 * onGPlusLogin then repeats the check against the handler's own activity.
	 */
	public View.OnClickListener getGPlusClickListener(final Activity context) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkGoogleApps(context, new GoogleCheckCallbacks(context) {

					@Override
					public void onSuccess() {
						onGPlusLogin();
					}

				});
			}
		};
	}

	public void onGPlusLogin() {
		checkGoogleApps(mContext, new GoogleCheckCallbacks(mContext) {

			@Override
			public void onSuccess() {
				// There are three cases. If no failure is recorded yet, the flag waits for
				// onConnected or a failure while a loading mask shows. If a failure is recorded,
				// its resolution intent is started. If already connected, the code goes straight
				// to the token fetch.
				if (!mPlusClient.isConnected()) {
					if (mState == null) {
						mIsActivityResult = true;
						mContext.showLoadingMask();
					}
					else {
						try {
                            // Marks the app as in the sign-in flow until onActivityResult resets
                            // it.
                            BanjoApplication.isPerformingSSO = true;
							mState.startResolutionForResult(mContext, REQUEST_CODE_RESOLVE_FAILURE);
						}
						catch (IntentSender.SendIntentException e) {
							// If the resolution intent cannot be sent, the stale failure is
							// dropped and a fresh connect produces a new result.
							clearState();
							mPlusClient.connect();
						}
					}
				}
				else {
					mIsActivityResult = true;
					onConnected(null);
				}
			}

		});
	}

	/**
	 * The two resolve codes reconnect on success with the flag set, so the token fetch follows.
	 * The missing-app codes reconnect without the flag, so that connection alone starts no login.
	 * Cancelling a missing-app dialog drops any pending share.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode) {
        BanjoApplication.isPerformingSSO = false;
		if (requestCode == REQUEST_CODE_RESOLVE_FAILURE || requestCode == REQUEST_CODE_RESOLVE_MISSING_GP) {
			if (resultCode == Activity.RESULT_OK) {
				mIsActivityResult = true;
				mPlusClient.connect();
			}
			else {
				LoggerUtils.i(GPlusHandler.class.getSimpleName(), "Unable to resolve connection with Google Play services.");
            }
        }
        else if (requestCode == GPlusHandler.REQUEST_CODE_MISSING_GPLUS
                || requestCode == GPlusHandler.REQUEST_CODE_MISSING_GPLAY) {
            if (resultCode == Activity.RESULT_OK) {
                mPlusClient.connect();
            }
            else {
                mContext.setPendingGoogleShareBuilder(null);
            }
        }
	}

	/**
	 * Clears the default account, then reconnects so that the next connection has no account
	 * chosen; nothing happens when not connected.
	 */
	public void logout() {
		if (isConnected()) {
			mPlusClient.clearDefaultAccount();
			mPlusClient.disconnect();
			mPlusClient.connect();
		}
	}

	/* Connection Callbacks */

	@Override
	public void onConnectionFailed(ConnectionResult state) {
		// Stores the failure first so that ensureReolution and a later onGPlusLogin can use it.
		mState = state;
		ensureReolution(mState);

		if (state != null && ConnectionResult.NETWORK_ERROR == state.getErrorCode()) {
			mContext.showNetworkError();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		LoggerUtils.i(TAG, "GPLUS onConnected Name " + mPlusClient.getAccountName());

		// Connections without a login request only log. The flag is cleared before the task
		// starts, so a repeated callback does not fetch twice.
		if (mIsActivityResult) {
			mContext.showLoadingMask();
			mIsActivityResult = false;
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String accountName = mPlusClient.getAccountName();
					String scope = "oauth2:"
							+ TextUtils.join("", new String[] { "https://www.googleapis.com/auth/plus.login" });
					try {
						return GoogleAuthUtil.getToken(mContext, accountName, scope);
					}
					catch (final UserRecoverableAuthException e) {
						// A recoverable error starts the consent screen with the resolve-failure
						// code, whose successful result reconnects and repeats this fetch. Null is
						// still returned, so onPostExecute shows the network error meanwhile.
						mContext.startActivityForResult(e.getIntent(), REQUEST_CODE_RESOLVE_FAILURE);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String token) {
					if (token != null) {
						LoggerUtils.i(TAG, "GPLUS token is connected.");
						uploadToken(token);
					}
					else {
						mContext.hideLoadingMask();
						mContext.showNetworkError();
					}
				};

			}.execute((Void) null);
		}
	}

	private void uploadToken(final String token) {
		// A token equal to the cached one, ignoring case, completes login at once without
		// contacting the server.
		if (sToken != null && sToken.equalsIgnoreCase(token)) {
			mContext.hideLoadingMask();
			mContext.onLoginComplete(Provider.GPLUS);
		}
		else {
			new GPlusSSORequest(token).get(new AbstractRequest.RequestCallback<GPlusSSOResponse>() {

				@Override
				public void onRequestComplete(GPlusSSOResponse response, Exception e) {
					if (response != null) {
						// The server's auth token is installed on the client before MeRequest
						// runs.
						BanjoClient.setAuthToken(response.getAuthToken());
						onLoginSuccess(token);
					}
					else {
						// A failed exchange signs out of Google, so the next attempt starts
						// without a chosen account.
						logout();
						mContext.hideLoadingMask();
						mContext.showNetworkError();
					}
				}

			});
		}
	}

	private void ensureReolution(ConnectionResult state) {
		// Only during a requested login, and only for sign-in-required or resolution-required
		// errors, does this restart onGPlusLogin. That call now finds mState set and launches the
		// resolution; the flag is then cleared.
		if (mIsActivityResult && state != null
				&& (ConnectionResult.SIGN_IN_REQUIRED == state.getErrorCode() || ConnectionResult.RESOLUTION_REQUIRED == state
						.getErrorCode())) {
			onGPlusLogin();
			mIsActivityResult = false;
		}
	}

	private void onLoginSuccess(final String token) {
		new MeRequest().get(new AbstractRequest.RequestCallback<MeResponse>() {

			@Override
			public void onRequestComplete(MeResponse response, Exception e) {
				mContext.hideLoadingMask();
				if (response != null && response.getMe() != null) {
					// The token is persisted only after the profile request succeeds, so a later
					// identical token skips the exchange.
					setToken(token);
					mContext.onLoginComplete(Provider.GPLUS);
				}
				else {
					mContext.showNetworkError();
				}
			}

		});
	}

	@Override
	public void onDisconnected() {
		LoggerUtils.i(TAG, "GPLUS onDisconnected");
	}

	public void clearState() {
		mState = null;
	}

	public boolean isConnected() {
		return mPlusClient.isConnected();
	}

	public String getToken() {
		if (sToken == null) {
			sToken = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN,
					null);
		}
		return sToken;
	}

	public void setToken(String token) {
		// Null or empty tokens are ignored here; only the static clear stores null.
		if (!TextUtils.isEmpty(token)) {
            setToken(token, mContext);
		}
	}

    /**
     * Updates the static cache and commits synchronously to the preferences file.
     */
    private static void setToken(String token, Context mContext) {
        sToken = token;
        mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCESS_TOKEN, token).commit();
    }

    public static void clear(Context context) {
        // Writes null to both the cache and the preferences, so getToken then reads null.
        setToken(null, context);
    }

    public GPlusShareBuilder getShareBuilder(String analyticsShareType) {
        return new GPlusShareBuilder(mContext, mPlusClient, analyticsShareType);
    }

    public static void setGPlusState(boolean isEnabled) {
        LoggerUtils.i(TAG, "Set GPlus State : " + isEnabled);
        sIsEnabled = isEnabled;
        BanjoApplication.getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_IS_ENABLED, isEnabled).commit();
    }

    /**
     * Reads the preference once and caches it; the default of true keeps the feature enabled until
     * setGPlusState(false) is called.
     */
    public static boolean isEnabled() {
        if (GPlusHandler.sIsEnabled == null)
            GPlusHandler.sIsEnabled = BanjoApplication.getContext()
                    .getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_IS_ENABLED, true);
        return GPlusHandler.sIsEnabled;
    }

    public static int getGPlusVisibility() {
        return GPlusHandler.isEnabled() ? View.VISIBLE : View.GONE;
    }

	/* Library Checkers */

	public static void checkGoogleApps(final Activity context, final GoogleCheckCallbacks callbacks) {
		// Play services are checked first, and the Google+ app only when Play services report
		// SUCCESS; exactly one callback runs.
		int gPlayErr = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (gPlayErr != ConnectionResult.SUCCESS) {
			callbacks.onGooglePlayError(gPlayErr);
		}
		else {
			final int gPlusErr = GooglePlusUtil.checkGooglePlusApp(context);
			if (gPlusErr != ConnectionResult.SUCCESS) {
				callbacks.onGooglePlusError(gPlusErr);
			}
			else {
				callbacks.onSuccess();
			}

		}
	}

	/**
	 * The default error handlers show the library's error dialog with the missing-app request
	 * codes, whose results come back through onActivityResult; subclasses supply onSuccess.
	 */
	public static abstract class GoogleCheckCallbacks {
		private Activity mContext;

		public GoogleCheckCallbacks(Activity context) {
			mContext = context;
		}

		public void onGooglePlusError(final int err) {
			GooglePlusUtil.getErrorDialog(err, mContext, REQUEST_CODE_MISSING_GPLUS).show();
		}

		public void onGooglePlayError(final int err) {
			GooglePlayServicesUtil.getErrorDialog(err, mContext, REQUEST_CODE_MISSING_GPLAY).show();
		}

		public abstract void onSuccess();

	}

	/**
	 * Unregisters both listeners without disconnecting; the client stays connected unless
	 * disconnect is called.
	 */
	public void cleanup() {
		mPlusClient.unregisterConnectionCallbacks(this);
		mPlusClient.unregisterConnectionFailedListener(this);
	}

}
