/*
 * Lets the user pick a location privacy level through three image buttons that act as a
 * single-choice group, and shows a web page of related settings below them. The current level is
 * read from the loaded user at startup. A tap updates the buttons, explains the choice in a
 * dialog, stores it on the user and posts it to the server. The embedded web view reports loading
 * and network problems back to this activity, and back presses walk its history first.
 */
package com.ralvozo.android.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.api.UserSettingsRequest;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.enumeration.LocationPrivacy;
import com.ralvozo.android.network.BanjoWebClient;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class PrivacySettingsActivity extends AbstractActivity {

	@InjectView(R.id.setting_public)	private ImageView	mPublicButton;
	@InjectView(R.id.setting_private)	private ImageView	mPrivateButton;
	@InjectView(R.id.setting_friends)	private ImageView	mFriendsButton;
	@InjectView(R.id.web_view)			private WebView		mWebView;
	
	/**
	 * Forwards the web client's loading and error callbacks so the page uses the activity's own
	 * mask and error display.
	 */
	private BanjoWebClient mWebViewClient = new BanjoWebClient() {
		@Override
		public void hideLoadingMask() {
			PrivacySettingsActivity.this.hideLoadingMask();
		}
		
		@Override
		public void showNetworkError() {
			PrivacySettingsActivity.this.showNetworkError();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_privacy);
		setTitle(R.string.privacy);

		mPublicButton.setOnClickListener(getSettingClickListener(LocationPrivacy.PUBLIC));
		mFriendsButton.setOnClickListener(getSettingClickListener(LocationPrivacy.FRIENDS));
		mPrivateButton.setOnClickListener(getSettingClickListener(LocationPrivacy.PRIVATE));

		// Requires a loaded current user, since a null from Me.get() here would throw.
		LocationPrivacy setting = Me.get().getLocationPrivacy();
		
		mPublicButton.setSelected(setting == LocationPrivacy.PUBLIC);
		mFriendsButton.setSelected(setting == LocationPrivacy.FRIENDS);
		mPrivateButton.setSelected(setting == LocationPrivacy.PRIVATE);
		
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.loadUrl("http://www.vendor.example/v3/_android/social-settings/?truste=true");
	}
	
	/**
	 * Builds one listener per level, and each listener selects only its own button, so tapping
	 * friends leaves public and private unselected.
	 */
	private View.OnClickListener getSettingClickListener(final LocationPrivacy setting) {
	
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BanjoAnalytics.tagEvent(TAG, "Privacy Setting Changed", setting.toString());
				mPublicButton.setSelected(setting == LocationPrivacy.PUBLIC);
				mFriendsButton.setSelected(setting == LocationPrivacy.FRIENDS);
				mPrivateButton.setSelected(setting == LocationPrivacy.PRIVATE);
				showMessageDialog(getPrivacyMessage(setting), getPrivacyTitle(setting));
				// The local user copy is updated before the request is posted.
				Me.get().setLocationPrivacy(setting);
				new UserSettingsRequest(setting).post(null);
			}
		};
	}
	
	/**
	 * Maps a level to its dialog title resource; any level outside the three cases yields 0.
	 */
	private int getPrivacyTitle(LocationPrivacy privacy) {
		int resId = 0;
		
		switch (privacy) {
			case PRIVATE:
				resId = R.string.privacy_private;
				break;
				
			case FRIENDS:
				resId = R.string.friends_only;
				break;
				
			case PUBLIC:
				resId = R.string.banjo_community;
				break;
				
			default:
				break;
		}
		
		return resId;
	}
	
	private int getPrivacyMessage(LocationPrivacy privacy) {
		int resId = 0;
		
		switch (privacy) {
			case PRIVATE:
				resId = R.string.privacy_private_description;
				break;
			case FRIENDS:
				resId = R.string.privacy_friends_description;
				break;
			case PUBLIC:
				resId = R.string.privacy_public_description;
				break;
			default:
				break;
		}
		
		return resId;
	}
	
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
