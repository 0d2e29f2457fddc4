/*
 * Toggles the like state of a social update and posts the new state, once the base click listener
 * has confirmed a usable account. The icon is btn_social_like for Facebook and btn_social_heart
 * for every other provider.
 */
package com.ralvozo.android.social;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.http.LikeActionRequest;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class LikeActionClickListener extends SocialActionClickListener {

	public LikeActionClickListener(BaseFragment fragment, SocialUpdate update, SocialLoginProvider loginProvider) {
		super(fragment, update, loginProvider);
	}

	@Override
	protected void onAction(Context context) {
		// The flag is flipped locally before the request, so the posted value is the new state: an
		// update that was not liked sends true.
		mUpdate.setLiked(!mUpdate.isLiked());
		BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyAction(getProvider().getDisplayName()), "Like");
		new LikeActionRequest(mUpdate, getProvider(), mUpdate.isLiked()).post();
	}

	@Override
	public int getActionIconResId() {
		return getProvider() == SocialProvider.FACEBOOK
				? R.drawable.btn_social_like : R.drawable.btn_social_heart;
	}

}
