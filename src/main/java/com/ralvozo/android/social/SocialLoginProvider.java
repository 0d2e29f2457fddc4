/*
 * Base login provider and factory for the per-network providers. get chooses a subclass from the
 * network and server configuration flags, falling back to this class, whose authorize launches
 * OAuthActivity for a result. Callers forward activity results to onActivityResult; an OK result
 * reaches onLoginSuccess, which either posts a session request when no user is loaded or refreshes
 * the current user, then reports to the listener and calls onDestroy. Defaults here report the
 * session and publish permissions as valid, and logout, uploadToken and onDestroy do nothing.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.OAuthActivity;
import com.ralvozo.android.http.MeRequest;
import com.ralvozo.android.http.MeResponse;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.SessionRequest;
import com.ralvozo.android.http.SessionResponse;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.SimpleModelUpdateListener;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.service.sync.SyncUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

/*
 * Provides a common interface for login mechanisms.
 */
public class SocialLoginProvider {

	public static interface SocialAuthListener {
		public void onLoginComplete();
		public void onLoginError();
	}
	
	/**
	 * Computed per instance from the runtime class, so each subclass gets its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();
	
	protected final SocialProvider mProvider;
	/**
	 * Set by authorize and setSocialAuthListener and read only in onActivityResult.
	 */
	private SocialAuthListener mListener;
	
	/**
	 * onActivityResult acts only on results carrying this code.
	 */
	private static final int REQUEST_CODE_AUTH = 12345;

	public SocialLoginProvider(SocialProvider provider) {
		mProvider = provider;
	}
	
	public static SocialLoginProvider get(SocialProvider provider) {
		// The configuration must already be loaded, since its flags are read directly.
		BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
		boolean twitterSSODisabled = config.isTwitterSSODisabled(),
					vkSSODisabled = config.isVKSSODisabled(),
					weiboSSODisabled = config.isSinaWeiboSSODisabled();
		SocialLoginProvider loginProvider;
		if (provider == SocialProvider.FACEBOOK) {
			loginProvider = new FacebookLoginProvider();
		} else if (provider == SocialProvider.GPLUS) {
			loginProvider = new GPlusLoginProvider();
		} else if (provider == SocialProvider.TWITTER && !twitterSSODisabled) {
			loginProvider = new TwitterLoginProvider();
			if (((TwitterLoginProvider) loginProvider).isEnabled()) {
				return loginProvider;
			}
			loginProvider = new SocialLoginProvider(provider);
		} else if (provider == SocialProvider.VKONTAKTE && !vkSSODisabled && !VKLoginProvider.isTokenUploadFailed()) {
			loginProvider = new VKLoginProvider(provider);
		} else if (provider == SocialProvider.SINA_WEIBO && !weiboSSODisabled) {
			loginProvider = new SinaWeiboLoginProvider();
		} else {
			loginProvider = new SocialLoginProvider(provider);
		}
		return loginProvider;
	}
	
	/**
	 * Always true here, so for providers using this default only the stored account and its token
	 * decide validity in hasValidAccount.
	 */
	public boolean isSessionValid() {
		return true;
	}

	public SocialProvider getProvider() {
		return mProvider;
	}
	
	public void logout() {}

	public void uploadToken(Activity activity, final SocialAuthListener listener, String token, String tagName) {}
	
	protected void onDestroy() {}

	public void authorize(final Activity activity, final SocialAuthListener listener) {
		mListener = listener;
		new IntentBuilder(activity, OAuthActivity.class)
			.withSerializable("oauth.extra.provider", mProvider)
			.startActivityForResult(activity, REQUEST_CODE_AUTH);
	}

	public void authorize(final Fragment fragment, final SocialAuthListener listener) {
		mListener = listener;
		new IntentBuilder(fragment.getActivity(), OAuthActivity.class)
			.withSerializable("oauth.extra.provider", mProvider)
			.startActivityForResult(fragment, REQUEST_CODE_AUTH);
	}

	/**
	 * No separate publish step exists in the base flow, so publish authorization repeats ordinary
	 * authorization.
	 */
	public void authorizeForPublish(final Activity activity, final SocialAuthListener listener) {
		authorize(activity, listener);
	}

	public void authorizeForPublish(final Fragment fragment, final SocialAuthListener listener) {
		authorize(fragment, listener);
	}
	
	public boolean hasPublishPermissions() {
		return true;
	}
	
	public void onActivityResult(Activity activity, int requestCode,
									int resultCode, Intent data, String tagName) {
		// Cancelled results or other request codes do nothing, and the listener is not told of a
		// failure.
		if (requestCode == REQUEST_CODE_AUTH && resultCode == Activity.RESULT_OK) {
			if (mListener != null) {
				onLoginSuccess(activity, mListener, tagName);				
			}
		}
	}
	
	protected void onLoginSuccess(final Activity activity, final SocialAuthListener listener, final String tagName) {
		final ProgressDialog dialog;
		// With a null activity no dialog is created; dismissDialog then receives null.
		if (activity != null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(R.string.loading));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			WidgetUtils.showDialog(dialog);
		} else {
			dialog = null;
		}
		
		// With no user loaded a session request is posted and tagged as a login; otherwise the
		// current user is refreshed and tagged as an added account.
		if (Me.get().getMeUser() == null) {
			new SessionRequest().post(new OnResponseListener<SessionResponse>() {
				@Override
				public void onResponseSuccess(SessionResponse response) {
					WidgetUtils.dismissDialog(dialog);
					// onDestroy runs before the listener is called, so subclass teardown happens
					// first; the listener was captured as a parameter and still fires.
					SocialLoginProvider.this.onDestroy();
					if (listener != null) {
						// A successful session response is not enough on its own: a user must now
						// be loaded, otherwise the listener gets an error and sync stays
						// untouched.
						if (Me.get().getMeUser() != null) {
							listener.onLoginComplete();
					        SyncUtils.enableSyncAccount();
					        SyncUtils.enableSync();
						} else {
							listener.onLoginError();
						}
					}
				}

				@Override
				public void onResponseError(SessionResponse response) {
					WidgetUtils.dismissDialog(dialog);
					SocialLoginProvider.this.onDestroy();
					if (listener != null) {
						listener.onLoginError();
					}
				}
			});
			// The event is tagged when the request is posted, before its outcome is known.
			BanjoAnalytics.tag(tagName, AnalyticsEvent.getKeyAction(mProvider.getDisplayName()), "Login Success");
		} else {
			// The listener is registered before refresh so it sees the result;
			// onModelFinishLoading, not the success or failure callback, dismisses the dialog,
			// runs onDestroy and unregisters it.
			Me.get().registerListener(new SimpleModelUpdateListener<BaseRequestModel<MeRequest, MeResponse>>() {
				@Override
				public void onModelSuccess(BaseRequestModel<MeRequest, MeResponse> model) {
					if (listener != null) {
						listener.onLoginComplete();
					}
				}

				@Override
				public void onModelFailure(BaseRequestModel<MeRequest, MeResponse> model) {
					if (listener != null) {
						listener.onLoginError();
					}
				}

				@Override
				public void onModelFinishLoading(BaseRequestModel<MeRequest, MeResponse> model) {
					WidgetUtils.dismissDialog(dialog);
					SocialLoginProvider.this.onDestroy();
					Me.get().unregisterListener(this);
				}
			}, tagName);
			Me.get().refresh();
			
			BanjoAnalytics.tag(tagName, AnalyticsEvent.getKeyAction(mProvider.getDisplayName()), "Add Account Success");
		}
	}

	public void setSocialAuthListener(SocialAuthListener listener) {
		mListener = listener;
	}

}
