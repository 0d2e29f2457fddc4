package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import android.support.v7.app.ActionBarActivity;
import com.ralvozo.android.R;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.SessionsRequest;
import com.ralvozo.android.api.users.MeRequest;
import com.ralvozo.android.api.users.MeResponse;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.util.DeepLinkUtils;
import com.ralvozo.android.util.MigrationUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

/**
 * Splash Activity shown at the start up of the application.
 * Will sit here until the authentication status is determined
 */
public class SplashActivity extends ActionBarActivity implements MigrationUtils.MigrationListener {

	/**
	 * Holds the "splash" flag, set once the timed splash has been shown so later launches skip the
	 * delay.
	 */
	private static final String PREFS_NAME = "splash.prefs";
	/**
	 * Milliseconds the splash stays up on a first launch or after a failed migration.
	 */
	private static final int SPLASH_DURATION = 2000;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_splash );
		
		// Kick off the sessions call; no callback here
		new SessionsRequest().post( null );
		
		SharedPreferences prefs = getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		
		// Not logged in and no migration attempted yet
		if ( !BanjoClient.isAuthenticated() && !MigrationUtils.hasAttemptedMigration() ) {
			// Set a special pref so we know the user is being migrated
			prefs.edit().putBoolean( "splash", true ).commit();
			// The outcome arrives through onMigrationSuccessful or onMigrationFailed.
			MigrationUtils.attemptMigration( this );
		} else if ( BanjoClient.isAuthenticated() && Me.get().getMeUser() == null ) {
			// The user is fetched before leaving, so a rejected token can be dropped first.
			loadMe();
		} else if ( !prefs.getBoolean( "splash", false ) ) {

			prefs.edit().putBoolean( "splash", true ).commit();
			startSplashTimer();
		} else {
			// already logged in, so refresh me
			if ( BanjoClient.isAuthenticated() ) {
				// No callback, so the tour starts without waiting for this refresh.
				new MeRequest().get( null );
			}
			mTourRunnable.run();
		}
	}
	
	private void loadMe() {
		new MeRequest().get( new AbstractRequest.RequestCallback<MeResponse>() {

			@Override
			public void onRequestComplete( MeResponse response, Exception e ) {
				if ( response != null ) {
					// set the uid
					if ( response.getMe() != null ) {
						String userId = response.getMe().getId();
						if ( !TextUtils.isEmpty( userId ) ) {
							BanjoAnalytics.tagGlobalEvent( "User.UID", userId );
						}
					}
					// A 403 status or a null response both clear the stored token.
					if ( response.getStatus() == 403 ) {
						BanjoClient.setAuthToken( null );
					}
				} else {
					// not a valid auth token, get rid of it
					BanjoClient.setAuthToken( null );
				}
				
				// Runs on every outcome, so the splash never stays open.
				mTourRunnable.run();
			}
		});
	}
	
	private final Handler mSplashHandler = new Handler();

	private void startSplashTimer() {
		mSplashHandler.postDelayed( mTourRunnable, SPLASH_DURATION );
	}

	@Override
	protected void onDestroy() {
		mSplashHandler.removeCallbacks( mTourRunnable );
		super.onDestroy();
	}
	
	/**
	 * Always finishes the splash. A deep link is passed along in the tour intent, and for an
	 * authenticated user DeepLinkUtils handles it instead of the tour.
	 */
	private Runnable mTourRunnable = new Runnable() {
		
		@Override
		public void run() {
			Intent tourIntent = new Intent( SplashActivity.this, TourActivity.class );
			if ( getDeepLink() != null ) {
				tourIntent.putExtra( "tour.extras.deeplink", getDeepLink().toString() );
				tourIntent.putExtra( "tour.action.deeplink", getIntent().getAction() );
				if ( BanjoClient.isAuthenticated() ) {
					// if already authenticated, then just handle the deep link
					DeepLinkUtils.handleUrl( SplashActivity.this, tourIntent );
				} else {
					// open the tour activity with the deep link
					startActivity( tourIntent );
				}
			} else {
			  startActivity( tourIntent );
			}

			finish();
		}
	};
	
	@Override
	public void onMigrationSuccessful() {
		mTourRunnable.run();
	}

	@Override
	public void onMigrationFailed() {
		// A failed migration falls back to the timed splash.
		startSplashTimer();
	}
	
	/**
	 * Deep link the splash screen forwards to
	 */
	protected Uri getDeepLink() {
		return getIntent().getData();
	}

}
