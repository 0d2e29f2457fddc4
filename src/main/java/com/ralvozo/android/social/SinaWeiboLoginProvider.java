/*
 * Signs in to Sina Weibo by launching SinaWeiboLoginActivity for a result and exchanging the
 * returned token with the server. onActivityResult reads the token, expiry, user id and refresh
 * token, keeps the last three in fields, and calls uploadToken, which sends an SSORequest and,
 * when it returns a non-empty auth token, stores it and continues with the inherited
 * onLoginSuccess. The listener from authorize is kept in a field because the result arrives later;
 * onDestroy clears it.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.activity.SinaWeiboLoginActivity;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.http.SSORequest;
import com.ralvozo.android.http.SSOResponse;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;

public class SinaWeiboLoginProvider extends SocialLoginProvider {

	/**
	 * Marks this provider's login result in onActivityResult; it is separate from the base class
	 * OAuth request code.
	 */
	public static final int REQUEST_CODE = 7462;
	
	private long mExpireTime;
	private String mUId;
	private String mRefreshToken;
	/**
	 * Holds the listener from authorize until the result arrives; the base class field of the same
	 * name is never set by this class.
	 */
	private SocialAuthListener mListener;
	
	public SinaWeiboLoginProvider() {
		super(SocialProvider.SINA_WEIBO);
	}
	
	@Override
	public void authorize(final Activity activity, final SocialAuthListener listener) {
		mListener = listener;
		new IntentBuilder(activity, SinaWeiboLoginActivity.class)
			.startActivityForResult(activity, REQUEST_CODE);
	}

	@Override
	public void authorize(Fragment fragment, SocialAuthListener listener) {
		mListener = listener;
		new IntentBuilder(fragment.getActivity(), SinaWeiboLoginActivity.class)
			.startActivityForResult(fragment, REQUEST_CODE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListener = null;
	}
	
	@Override
	public void uploadToken(final Activity activity,
			final SocialAuthListener listener,
			String token, 
			final String tagName) {
		// A dialog is shown only when an activity is given; with none, dismissDialog later
		// receives null.
		final ProgressDialog dialog;
		if (activity != null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(R.string.loading));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			WidgetUtils.showDialog(dialog);
		} else {
			dialog = null;
		}
		
		// Expiry, refresh token and user id come from the fields set in onActivityResult, so a
		// direct call without a prior result sends zero, nulls or values from an earlier result.
		new SSORequest(mProvider, token)
			.setExpiresIn((int) mExpireTime)
			.setRefreshToken(mRefreshToken)
			.setUserId(mUId)
			.get(new OnResponseListener<SSOResponse>() {
				@Override
				public void onResponseSuccess(SSOResponse response) {
					WidgetUtils.dismissDialog(dialog);
					String authToken = response != null ? response.getAuthToken() : null;
					// A successful response without an auth token still counts as a failure, so
					// only a non-empty token is stored.
					if (response == null || TextUtils.isEmpty(authToken)) {
						if (listener != null) {
							listener.onLoginError();
						}
					} else {
						AuthTokenProvider.get().setToken(authToken);
						onLoginSuccess(activity, listener, tagName);
					}
				}
				@Override
				public void onResponseError(SSOResponse response) {
					WidgetUtils.dismissDialog(dialog);
					if (listener != null) {
						listener.onLoginError();
					}
				}
			});
		}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data, String tagName) {
		// A different request code, a non-OK result or an empty token all fall through to the
		// error callback below.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			String token = data.getStringExtra("extra.params");
			if (!StringUtils.isEmpty(token)) {
				// The extra is divided by 1000 before storage, e.g. 7200000 becomes 7200;
				// uploadToken later narrows it to an int.
				mExpireTime = data.getLongExtra("extra.time", 0) / 1000;
				mUId = data.getStringExtra("extra.id");
				mRefreshToken = data.getStringExtra("extras.refresh.token");
				// The cast requires a BaseActivity to supply the analytics tag name.
				uploadToken(activity, mListener, token, ((BaseActivity) activity).getTagName());
				return;
			}
		}
		
		if (mListener != null) {
			mListener.onLoginError();
		}
	}
}
