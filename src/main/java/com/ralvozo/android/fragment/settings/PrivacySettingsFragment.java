/*
 * Lets the user choose one of three location-privacy levels by tapping image buttons, and shows a
 * web page below them. At creation the level stored in Me marks one button as selected. A tap
 * marks the tapped button, shows a dialog explaining the level, stores the level locally and posts
 * it to the server. The back key first steps back through the web view's history.
 */
package com.ralvozo.android.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralvozo.android.R;
import com.ralvozo.android.api.UserSettingsRequest;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.enumeration.LocationPrivacy;
import com.ralvozo.android.network.BanjoWebClient;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class PrivacySettingsFragment extends AbstractFragment {

	public static final String PRIVACY_URL = "http://www.social-app.example/v3/_android/social-settings/?truste=true";

	@InjectView(R.id.setting_public)
	private ImageView mPublicButton;

	@InjectView(R.id.setting_friends)
	private ImageView mFriendsButton;

	@InjectView(R.id.setting_private)
	private ImageView mPrivateButton;

	@InjectView(R.id.web_view)
	private WebView mWebView;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( R.layout.activity_location_privacy, null );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
		setTitle( R.string.privacy );

		// Each listener captures its own level, so one factory serves all three buttons.
		mPublicButton.setOnClickListener( getSettingClickListener( LocationPrivacy.PUBLIC ) );
		mFriendsButton.setOnClickListener( getSettingClickListener( LocationPrivacy.FRIENDS ) );
		mPrivateButton.setOnClickListener( getSettingClickListener( LocationPrivacy.PRIVATE ) );

		LocationPrivacy setting = Me.get().getLocationPrivacy();
		mPublicButton.setSelected( setting == LocationPrivacy.PUBLIC );
		mFriendsButton.setSelected( setting == LocationPrivacy.FRIENDS );
		mPrivateButton.setSelected( setting == LocationPrivacy.PRIVATE );

		// The web client's loading-mask hook does nothing here, and its network errors go to the
		// fragment's own error display.
		mWebView.setWebViewClient( new BanjoWebClient() {
			@Override
			public void hideLoadingMask() {
			}

			@Override
			public void showNetworkError() {
				PrivacySettingsFragment.this.showNetworkError();
			}
		} );
		mWebView.loadUrl( PRIVACY_URL );
	}

	private OnClickListener getSettingClickListener( final LocationPrivacy setting ) {
		return new OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Records the change in analytics, using the level's name as the event value.
				BanjoAnalytics.tagEvent( TAG, "Privacy Setting Changed", setting.toString() );

				// Exactly one button ends up selected, matching the tapped level.
				mPublicButton.setSelected( setting == LocationPrivacy.PUBLIC );
				mFriendsButton.setSelected( setting == LocationPrivacy.FRIENDS );
				mPrivateButton.setSelected( setting == LocationPrivacy.PRIVATE );

				showMessageDialog( getPrivacyMessage( setting ), getPrivacyTitle( setting ) );

				Me.get().setLocationPrivacy( setting );
				// The post is sent with a null callback, so the server's reply is not handled
				// here.
				new UserSettingsRequest( setting ).post( null );
			}
		};
	}

	/**
	 * Maps a level to the dialog title's string resource; any other value gives 0.
	 */
	private int getPrivacyTitle( LocationPrivacy privacy ) {
		switch ( privacy ) {
			case PUBLIC:
				return R.string.banjo_community;
			case FRIENDS:
				return R.string.friends_only;
			case PRIVATE:
				return R.string.privacy_private;
			default:
				return 0;

		}
	}

	/**
	 * Maps a level to the dialog message's string resource; any other value gives 0.
	 */
	private int getPrivacyMessage( LocationPrivacy privacy ) {
		switch ( privacy ) {
			case PUBLIC:
				return R.string.privacy_public_description;
			case FRIENDS:
				return R.string.privacy_friends_description;
			case PRIVATE:
				return R.string.privacy_private_description;
			default:
				return 0;
		}
	}

	/**
	 * Returns true when the web view used the back press to go to its previous page; false leaves
	 * the back press to the caller.
	 */
	@Override
	public boolean onBackPressed() {
		if ( mWebView.canGoBack() ) {
			mWebView.goBack();
			return true;
		} else {
			return false;
		}
	}

}
