/*
 * Keeps the signed-in user's record (MeUser) as a lazily created singleton. On first use it loads
 * the record from disk, and if nothing is cached while the token provider reports authentication,
 * it starts a server refresh. Every new user record goes through setMeUser. That method filters
 * the accounts, persists the record and notifies the registered listeners, so memory, disk and
 * observers stay in step. Settings setters change the in-memory settings and rewrite the disk
 * copy, and a few also post a UserSettingsRequest. Token-refresh prompts are gated by the
 * STATE_TOKEN_REFRESH flag held in ApplicationStateHandler.
 */
package com.ralvozo.android.model;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.UserSettingsRequest;
import com.ralvozo.android.api.UserSettingsResponse;
import com.ralvozo.android.http.MeRequest;
import com.ralvozo.android.http.MeResponse;
import com.ralvozo.android.model.enumeration.LocationPrivacy;
import com.ralvozo.android.model.node.MeSettings;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.wear.WearManager;
import com.crashlytics.android.Crashlytics;
import com.vessel.VesselSDK;

import hugo.weaving.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class Me extends BaseRequestModel<MeRequest, MeResponse> {

	/**
	 * PREFS_ME_NAME is the cache file returned by getCacheFileName, and KEY_ME_RESPONSE is the key
	 * under which the MeUser is written and read back.
	 */
	protected static final String PREFS_ME_NAME = "prefs.me";
	protected static final String KEY_ME_RESPONSE = "prefs.me.response";

	public static final String STATE_TOKEN_REFRESH = "state.token.refresh";

	/**
	 * The session id is static, so the instance setter and the static getter share one value
	 * across every Me instance.
	 */
	private static String mSessionId;
	static Me sMe;
	MeUser mMeUser;

	/**
	 * Listeners run in the order they were added, on every setMeUser call. Nothing checks for
	 * duplicates, so a listener added twice is called twice.
	 */
	private List<OnMeUserUpdateListener> mListeners = CollectionUtils.newArrayList();

	public interface OnMeUserUpdateListener {

		public void onMeUserUpdated();
	}

	/**
	 * A cached user wins over the network: refresh() is called only when the disk has no record
	 * and AuthTokenProvider reports an authenticated session.
	 */
	protected Me() {
		mMeUser = getFromDisk(KEY_ME_RESPONSE, MeUser.class, null);

		if (mMeUser == null && AuthTokenProvider.get().isAuthenticated()) {
			refresh();
		}
	}

	@Override
	protected MeRequest makeRequest(int clearOffset) {
		// clearOffset is ignored because the user record is fetched as a single object, with this
		// model passed as the request's callback.
		return (MeRequest) new MeRequest().putReferrer(mViewReferrer).get(this);
	}

	@Override
	@DebugLog
	protected void onResponse(MeResponse response) {
		super.onResponse(response);

		MeUser user = response.getMeUser();
		if (user != null) {
			// The server's user does not bring settings into the model. The settings already held
			// locally, or null when no user was loaded, are copied onto it. fetchSettings is the
			// path that reloads them from the server.
			user.setSettings(mMeUser == null ? null : mMeUser.getSettings());
			setMeUser(user);

			BanjoAnalytics.get().setCustomerInfo(user.getId(), user.getName());
			VesselSDK.setUserId(user.getId());
			Crashlytics.setUserIdentifier(user.getId());

			// Wear notifications are refreshed off the calling thread once the new user is stored.
			updateNotification();
		}
	}

	protected void writeToDisk() {
		writeToDisk(KEY_ME_RESPONSE, mMeUser);
	}

	@DebugLog
	public void setMeUser(MeUser meUser) {
		// Both meUser and its accounts list must be non-null here, because both are dereferenced
		// without checks.
		mMeUser = meUser;

		// drop accounts whose provider is unknown
		List<SocialAccount> accounts = mMeUser.getAccounts();
		// The removal happens in place, so the caller's MeUser object loses those accounts too.
		// After this, loops such as showTokenRefreshIfNeeded can call getSocialProvider() without
		// meeting null.
		Iterator<SocialAccount> iterator = accounts.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getSocialProvider() == null) {
				iterator.remove();
			}
		}

		// The record is persisted before listeners are notified, so a listener that reads the disk
		// copy sees the new user.
		writeToDisk();

		for (OnMeUserUpdateListener listener : mListeners) {
			listener.onMeUserUpdated();
		}
	}

	public MeUser getMeUser() {
		return mMeUser;
	}

	/**
	 * This requires a loaded user: unlike getId, it does not check mMeUser for null, and the
	 * settings getters below depend on it.
	 */
	public MeSettings getSettings() {
		return mMeUser.getSettings();
	}

	public static String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	@Override
	protected String getCacheFileName() {
		return PREFS_ME_NAME;
	}

	public static Me get() {
		if (sMe == null) {
			sMe = new Me();
		}

		return sMe;
	}

	/**
	 * This carries over the current settings the same way onResponse does. It skips the analytics,
	 * crash-report and wear updates.
	 */
	public static void set(MeUser user) {
		user.setSettings(get().mMeUser == null ? null : get().mMeUser.getSettings());
		get().setMeUser(user);
	}

	public static String getMeId() {
		// Returns null when no user is loaded, so tagMeId then tags nothing.
		return get().getId();
	}

	public static void tagMeId() {
		if (getMeId() != null) {
			BanjoAnalytics.tagGlobalEvent("User.UID", getMeId());
		}
	}

	/**
	 * Only user data is cleared. The static session id keeps its value.
	 */
	public static void logout() {
		get().reset();
	}

	public String getId() {
		return mMeUser == null ? null : mMeUser.getId();
	}

	public String getImageThumbUrl() {
		return mMeUser == null ? null : mMeUser.getImageThumbUrl();
	}

	public List<SocialAccount> getAccounts() {
		return mMeUser == null ? null : mMeUser.getAccounts();
	}

	public SocialAccount getAccount(Provider provider) {
		return mMeUser == null ? null : mMeUser.getAccount(provider);
	}

	public static boolean hasAccount(Provider provider) {
		return get().getAccount(provider) != null;
	}

	/**
	 * An empty provider list returns true.
	 */
	public static boolean hasAllAccounts(List<Provider> providers) {
		for (Provider provider : providers) {
			if (!hasAccount(provider)) {
				return false;
			}
		}
		return true;
	}

	public void removeAccount(Provider provider) {
		// When there is no account for the provider, null is passed on, and List.remove(null)
		// leaves the list unchanged.
		removeAccount(getAccount(provider));
	}

	public void removeAccount(SocialAccount socialAccount) {
		if (mMeUser != null) {
			// Only the in-memory list changes here. The disk copy stays as it was until the next
			// writeToDisk call.
			mMeUser.getAccounts().remove(socialAccount);
			updateNotification();
		}
	}

	// clear any data specific to a user from memory and disk
	@DebugLog
	public void reset() {
		clearPref();
		mMeUser = null;

		// The user record is nulled right away. Wear notifications are then removed on a
		// background thread.
		AsyncRunner.execute(new AsyncOperation<Void>() {
			@Override
			public Void doInBackground() {
				WearManager.get().removeNotifications(null);
				return null;
			}
		});
	}

	private void updateNotification() {
		AsyncRunner.execute(new AsyncOperation<Void>() {

			@Override
			public Void doInBackground() {
				WearManager.get().updateNotification();
				return null;
			}
		});
	}

	/**
	 * The float overload updates the local settings only. The double overload below also posts the
	 * value to the server.
	 */
	public void setFriendAlertRadius(float radius) {
		mMeUser.getSettings().setFriendAlertRadius(radius);
		writeToDisk();
	}

	public float getFriendAlertRadius() {
		return getSettings().getFriendAlertRadius();
	}

	public void setFriendAlertRadius(double radius) {
		// The radius is stored locally as a float, but posted to the server as the original
		// double, with no callback.
		setFriendAlertRadius((float) radius);
		new UserSettingsRequest(radius).post(null);
	}

	public LocationPrivacy getLocationPrivacy() {
		return getSettings().getLocationPrivacy();
	}

	public void setLocationPrivacy(LocationPrivacy privacy) {
		mMeUser.getSettings().setLocationPrivacy(privacy.toString());
		writeToDisk();
	}

	public void setFriendAlertNotificationsEnabled(boolean enabled) {
		mMeUser.getSettings().setFriendAlertNotificationsEnabled(enabled);
		writeToDisk();
	}

	public void setEventNotificationsEnabled(boolean enabled) {
		mMeUser.getSettings().setEventNotificationsEnabled(enabled);
		writeToDisk();
	}

	public boolean isFriendAlertEnabled() {
		return getSettings().isFriendAlertNotificationsEnabled();
	}

	public void setFriendAlertEnabled(boolean enabled) {
		setFriendAlertNotificationsEnabled(enabled);
	}

	public boolean isEventAlertEnabled() {
		return getSettings().isEventNotificationsEnabled();
	}

	public void setEventAlertEnabled(boolean enabled) {
		setEventNotificationsEnabled(enabled);
	}

	public boolean isFriendJoinAlertEnabled() {
		return getSettings().isFriendJoinAlertNotificationsEnabled();
	}

	public void setFriendJoinAlertEnabled(boolean enabled) {
		mMeUser.getSettings().setFriendJoinAlertNotificationsEnabled(enabled);
		writeToDisk();
	}

	public boolean isChatAlertEnabled() {
		return getSettings().isChatNotificationsEnabled();
	}

	public void setChatAlertEnabled(boolean enabled) {
		mMeUser.getSettings().setChatNotificationsEnabled(enabled);
		writeToDisk();
	}

	public void unpauseFriendAlerts() {
		// This posts a settings request built from 0L with no callback. Local settings are not
		// changed.
		new UserSettingsRequest(0L).post(null);
	}

	/**
	 * Reloads the settings from the server into the loaded user; listeners hear of it as of any
	 * other user update.
	 */
	public void fetchSettings() {
		new UserSettingsRequest().get(new AbstractRequest.RequestCallback<UserSettingsResponse>() {

			@Override
			public void onRequestComplete(UserSettingsResponse response, Exception error) {
				// A failed request (null response) or a logged-out model leaves everything
				// untouched. The error argument is not read.
				if (response != null && mMeUser != null) {
					// A fresh MeSettings is filled field by field from the response, so every
					// setting is replaced. The radius is narrowed to float to match local storage.
					MeSettings settings = new MeSettings();
					settings.setFriendAlertRadius((float) response.getFriendAlertRadius());
					settings.setLocationPrivacy(response.getLocationPrivacyString());
					settings.setFriendAlertNotificationsEnabled(response.isFriendAlertEnabled());
					settings.setEventNotificationsEnabled(response.isEventAlertEnabled());
					settings.setFriendJoinAlertNotificationsEnabled(response.isFriendJoinAlertEnabled());
					settings.setChatNotificationsEnabled(response.isChatAlertEnabled());
					mMeUser.setSettings(settings);
					// Routing through setMeUser persists the new settings, notifies listeners and
					// reruns the account filter.
					setMeUser(mMeUser);
				}
			}
		});
	}

	public String getUrlEncodedName() {
		String name;
		if (mMeUser == null) {
			// With no user, the result is an empty string rather than null.
			name = "";
		} else {
			name = mMeUser.getName();
			try {
				// URLEncoder turns spaces into plus signs, for example "Ana Li" becomes "Ana+Li".
				// If the charset lookup fails, the error is logged and the unencoded name is
				// returned.
				name = URLEncoder.encode(name, "utf8");
			} catch (UnsupportedEncodingException e) {
				LoggerUtils.e(TAG, "", e);
			}
		}

		return name;
	}

	public boolean hasAccount(SocialProvider socialProvider) {
		boolean rv = false;

		MeUser user = getMeUser();
		if (user != null && !CollectionUtils.isEmpty(user.getAccounts())) {
			for (SocialAccount account : user.getAccounts()) {
				// Providers are compared by identity (==), unlike the static hasAccount(Provider),
				// which goes through getAccount.
				if (account.getSocialProvider() == socialProvider) {
					rv = true;
					break;
				}
			}
		}

		return rv;
	}

	public void addUpdateListener(OnMeUserUpdateListener onUpdateListener) {
		// Null listeners are ignored on both add and remove.
		if (onUpdateListener != null) {
			mListeners.add(onUpdateListener);
		}
	}

	public void removeUpdateListener(OnMeUserUpdateListener onUpdateListener) {
		if (onUpdateListener != null) {
			mListeners.remove(onUpdateListener);
		}
	}

	public boolean isTokenExpired(SocialProvider provider) {
		boolean expired = false;
		// This requires a loaded user. The result is true only when the provider refreshes tokens,
		// an account exists, and its token is not valid.
		SocialAccount account = mMeUser.getAccount(provider);
		if (provider.shouldRefreshToken() && account != null && !account.hasValidToken()) {
			expired = true;
		}
		return expired;
	}

	public void showTokenRefreshIfNeeded(final BaseActivity activity) {
		// The dialog appears at most once while the flag is unset. The flag is set only when a
		// dialog is shown, so calls that find no invalid token keep checking later.
		if (!ApplicationStateHandler.getState(STATE_TOKEN_REFRESH)) {
			SocialProvider provider = null;
			// The first account whose provider refreshes tokens and whose token is invalid is
			// chosen. This needs a loaded user.
			for (SocialAccount account : getMeUser().getAccounts()) {
				SocialProvider current = account.getSocialProvider();
				if (current.shouldRefreshToken()) {
					if (!account.hasValidToken()) {
						provider = current;
						break;
					}
				}
			}

			if (provider != null) {
				final SocialProvider finalProvider = provider;
				new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.invalid_token, provider.getDisplayName()))
						.setPositiveButton(R.string.renew, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Renew starts the activity's login provider for that account.
								// Success needs no action here, and a failed login shows an error
								// toast.
								SocialLoginProvider loginProvider = activity.startLoginProvider(finalProvider);
								loginProvider.authorize(activity, new SocialLoginProvider.SocialAuthListener() {

									@Override
									public void onLoginError() {
										BanjoToast.makeError().show();
									}

									@Override
									public void onLoginComplete() {
									}
								});

							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
				// The flag is set as soon as the dialog is shown, not when a button is pressed, so
				// cancelling also counts as having prompted.
				ApplicationStateHandler.putState(STATE_TOKEN_REFRESH, true);
			}
		}

	}

	/**
	 * The first account with an invalid token that can be refreshed, or null.
	 */
	public Provider getTokenRefreshProvider() {
		if (mMeUser != null) {
			for (SocialAccount account : mMeUser.getAccounts()) {
				if (account.getSocialProvider().shouldRefreshToken() && !account.hasValidToken()) {
					// The account's stored provider value is mapped back through Provider.from, so
					// the result can differ from getSocialProvider().
					return Provider.from(account.getProvider());
				}
			}
		}
		return null;
	}

	/**
	 * True until updateTokenRefreshSession() is called, and again once the app has been in the
	 * background (the same STATE_TOKEN_REFRESH flag as showTokenRefreshIfNeeded).
	 */
	public static boolean hasTokenRefreshSessionChanged() {
		return !ApplicationStateHandler.getState(STATE_TOKEN_REFRESH);
	}

	public static void updateTokenRefreshSession() {
		// This sets the same flag that showTokenRefreshIfNeeded sets. It suppresses both its
		// dialog and hasTokenRefreshSessionChanged.
		ApplicationStateHandler.putState(STATE_TOKEN_REFRESH, true);
	}

	public static void showTokenRefreshDialog(final AbstractActivity activity, final Provider provider) {
		// Unlike showTokenRefreshIfNeeded, this neither checks nor sets the session flag. Renew
		// hands control to startLoginForResult, and the null cancel listener just lets the dialog
		// dismiss.
		new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.invalid_token, provider.getDisplayName()))
				.setPositiveButton(R.string.renew, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startLoginForResult(provider);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

}
