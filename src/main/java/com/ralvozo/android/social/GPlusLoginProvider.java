/*
 * Adapts Google Plus sign-in to the shared login provider contract by delegating to the
 * GPlusHandler singleton. Each authorize overload first runs a Google apps check, then starts
 * authorization only from that check's success callback, and on completion hands off to the
 * inherited onLoginSuccess. Session validity, activity results and teardown are forwarded to the
 * same singleton, so its state is shared by every instance of this provider.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.fragment.BaseFragment;

public class GPlusLoginProvider extends SocialLoginProvider {

	public GPlusLoginProvider() {
		super(SocialProvider.GPLUS);
	}

	@Override
	public void authorize(final Activity activity, final SocialAuthListener listener) {
		// Only onSuccess is overridden here, so nothing in this method notifies the listener when
		// the apps check fails.
		GPlusHandler.get().checkGoogleApps(activity, new GPlusHandler.GoogleCheckCallbacks(activity) {
			@Override
			public void onSuccess() {
				GPlusHandler.get().authorize(activity, new SocialAuthListener() {
					@Override
					public void onLoginComplete() {
						// The cast requires the activity to be a BaseActivity; any other Activity
						// throws ClassCastException here.
						onLoginSuccess(activity, listener, ((BaseActivity) activity).getTagName());
					}

					@Override
					public void onLoginError() {
						// Tears down the shared handler before the caller hears of the error.
						GPlusHandler.get().onDestroy();
						if (listener != null) {
							listener.onLoginError();
						}
					}
				});
			}
		});
	}

	@Override
	public void authorize(final Fragment fragment, final SocialAuthListener listener) {
		GPlusHandler.get().checkGoogleApps(fragment.getActivity(), new GPlusHandler.GoogleCheckCallbacks(fragment.getActivity()) {
			@Override
			public void onSuccess() {
				GPlusHandler.get().authorize(fragment, new SocialAuthListener() {
					@Override
					public void onLoginComplete() {
						// Same cast rule as the Activity overload, applied to the fragment;
						// success is reported against the hosting activity.
						onLoginSuccess(fragment.getActivity(), listener, ((BaseFragment) fragment).getTagName());
					}

					@Override
					public void onLoginError() {
						GPlusHandler.get().onDestroy();
						if (listener != null) {
							listener.onLoginError();
						}
					}
				});
			}
		});
	}

	@Override
	public boolean isSessionValid() {
		return GPlusHandler.get().isConnected();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String tagName) {
		// Only the request and result codes are passed on; the activity, Intent data and tag name
		// are not used.
		GPlusHandler.get().onActivityResult(requestCode, resultCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GPlusHandler.get().onDestroy();
	}

}
