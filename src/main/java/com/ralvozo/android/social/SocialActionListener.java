/*
 * Decides whether the current user can act on a social network and starts the missing login step
 * when not. hasValidAccount checks the stored account for the provider, the login provider's
 * session, the account token and publish permissions; each failing case calls authorize or
 * authorizeForPublish on the fragment with the caller's listener and returns false. Subclasses
 * supply the action itself.
 */
package com.ralvozo.android.social;

import android.content.Context;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.SocialAccount;

public abstract class SocialActionListener {

	protected final BaseFragment mFragment;
	private final SocialProvider mProvider;
	protected final SocialLoginProvider mLoginProvider;
	
	protected SocialActionListener(BaseFragment fragment, SocialLoginProvider loginProvider, SocialProvider provider) {
		mFragment = fragment;
		mLoginProvider = loginProvider;
		mProvider = provider;
	}

	public boolean hasValidAccount(SocialLoginProvider.SocialAuthListener networkListener) {
		// Requires Me to have a loaded user; a null user throws here.
		SocialAccount account = Me.get().getMeUser().getAccount(mProvider);
		boolean hasAccount = (account != null && mLoginProvider.isSessionValid());
		boolean isValid = false;
		// Outcomes: account, session, token and permission all good returns true; missing
		// permission requests publish access; a valid account and session with a bad token
		// refreshes; no account or no session starts full authorization. Only the first returns
		// true.
		if (hasAccount && account.hasValidToken()) {
			if (hasPublishPermissions()) {
				isValid = true;
			} else {
				startRequestPermission(networkListener);
			}
		} else if (hasAccount) {
			startRefreshToken(networkListener);
		} else {
			startAuth(networkListener);
		}
		
		return isValid;
	}
	
	protected void startAuth(SocialLoginProvider.SocialAuthListener listener) {
		mLoginProvider.authorize(mFragment, listener);
	}
	
	protected void startRequestPermission(SocialLoginProvider.SocialAuthListener listener) {
		mLoginProvider.authorizeForPublish(mFragment, listener);
	}
	
	public SocialProvider getProvider() {
		return mProvider;
	}
	
	public boolean hasPublishPermissions() {
		return mLoginProvider.hasPublishPermissions();
	}

	/**
	 * Refresh goes through the same publish authorization as the permission request.
	 */
	protected void startRefreshToken(SocialLoginProvider.SocialAuthListener listener) {
		mLoginProvider.authorizeForPublish(mFragment, listener);
	}
	
	protected String getTagName() {
		return mFragment.getTagName();
	}

	protected abstract void onAction(Context context);

}
