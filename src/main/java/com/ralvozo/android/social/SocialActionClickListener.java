/*
 * Base for social action buttons: a click first runs the inherited account check, and only when it
 * passes flips the view's selected state and runs the subclass action. If the check starts a login
 * instead, the inner listener replays the same click once login completes, so the check runs
 * again.
 */
package com.ralvozo.android.social;

import android.view.View;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.SocialUpdate;

public abstract class SocialActionClickListener extends SocialActionListener implements View.OnClickListener {

	protected final SocialUpdate mUpdate;

	protected SocialActionClickListener(BaseFragment fragment, SocialUpdate update, SocialLoginProvider loginProvider) {
		// The provider comes from the update's primary account, so both must be non-null.
		super(fragment, loginProvider, update.getPrimaryAccount().getSocialProvider());
		mUpdate = update;
	}

	@Override
	public void onClick(View v) {
		if (hasValidAccount(new SocialNetworkListener(v))) {
			v.setSelected(!v.isSelected());
			onAction(v.getContext());
		}
	}

	public abstract int getActionIconResId();
	
	private class SocialNetworkListener implements SocialLoginProvider.SocialAuthListener {

		private final View mView;
		
		public SocialNetworkListener(View view) {
			mView = view;
		}
		
		@Override
		public void onLoginComplete() {
			onClick(mView);
		}

		@Override
		public void onLoginError() {
		}
	}
	
}
