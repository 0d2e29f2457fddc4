/*
 * Looks up the banjo_icon and user_image views in source, failing if either is absent, and assigns
 * them to the target's fields; reset clears both fields again.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class UserImageView$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final UserImageView target, Object source) {
		View mBanjoIconView;
		mBanjoIconView = finder.findRequiredView(source, R.id.banjo_icon, "field 'mBanjoIcon'");
		target.mBanjoIcon = mBanjoIconView;
		target.mUserImage = (BanjoImageView) finder.findRequiredView(source, R.id.user_image, "field 'mUserImage'");
	}

	public static void reset(UserImageView target) {
		target.mBanjoIcon = null;
		target.mUserImage = null;
	}
}
