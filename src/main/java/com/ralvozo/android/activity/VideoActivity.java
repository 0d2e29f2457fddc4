/*
 * Plays a video URL in a VideoView with a media controller, either full screen or in window mode,
 * where the action bar is hidden and the activity closes itself when playback ends. The URL,
 * source, provider name and download link come from saved state and intent extras, and
 * onSaveInstanceState writes them back. A spinner stays visible until the player is prepared.
 * getIntent and getResolvedIntent choose between this activity and a web view depending on whether
 * the URL is a direct video link, and start launches window mode. The share item builds a link
 * that carries the encoded URL, the user's name and the locale.
 */
package com.ralvozo.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.util.VideoUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.share.BanjoShare;
import com.ralvozo.android.util.share.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Activity to show videos inline
 */
public class VideoActivity extends AbstractActivity {
	
	@InjectView( R.id.video_view )
	private VideoView mVideoView;
	@InjectView( R.id.spinner )
	private View mSpinner;
	private String mVideoUrl;
	private String mSource;
	private String mProviderName;
	private String mDownloadLink;
	/**
	 * True only when launched with "extra.flag" set, as start does; window mode hides the action
	 * bar and closes on completion.
	 */
	private boolean mWindowMode;


	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		if ( savedInstanceState != null ) {
			mVideoUrl = savedInstanceState.getString( "extras.url" );
			mSource = savedInstanceState.getString( "extras.media.source" );
			mProviderName = savedInstanceState.getString( "extras.provider.name" );
			mDownloadLink = savedInstanceState.getString( "extras.download.url" );
		}
		// Extras are read after saved state, so any values they hold replace the restored ones.
		if ( getExtras() != null ) {
			mVideoUrl = getExtras().getString( "extras.url" );
			mSource = getExtras().getString( "extras.media.source" );
			mWindowMode = getExtras().getBoolean( "extra.flag", false );
			mProviderName = getExtras().getString( "extras.provider.name" );
			mDownloadLink = getExtras().getString( "extras.download.url" );
		}
		
		View contentView = LayoutInflater.from( this ).inflate( R.layout.view_video_player, null );
		setContentView( contentView );
		if ( mWindowMode ) {
			getSupportActionBar().hide();
			
			// set to semi-transparent bg so that the video loads smoother
			contentView.setBackgroundResource( R.color.video_black_background );
			// In window mode, the end of playback stops the player and closes the activity.
			mVideoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion( MediaPlayer mp ) {
					mVideoView.stopPlayback();
					finish();
				}
			});
		} else {
			contentView.setBackgroundResource( R.color.black );
		}
		// keep the video on top until it is prepared
		mVideoView.setZOrderOnTop( true );
		mVideoView.setVideoURI( Uri.parse( mVideoUrl ) );
		
		WidgetUtils.animateFooterView( contentView );
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared( MediaPlayer mp ) {
				// Undoes the on-top ordering set before loading, paints the view black, and hides
				// the spinner now that the player is prepared.
				mVideoView.setZOrderOnTop( false );
				mVideoView.setBackgroundColor( Color.BLACK );
				mSpinner.clearAnimation();
				mSpinner.setVisibility( View.GONE );
			}
		});
		MediaController mediaController = new MediaController( this );
		mVideoView.setMediaController( mediaController );
		mVideoView.start();
		mVideoView.requestFocus();
	}
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putString( "extras.url", mVideoUrl );
		outState.putString( "extras.media.source", mSource );
		outState.putBoolean( "extra.flag", mWindowMode );
		outState.putString( "extras.provider.name", mProviderName );
		outState.putString( "extras.download.url", mDownloadLink );
	}
	
    @Override
    public boolean onCreateOptionsMenu( final Menu menu ) {

    	getMenuInflater().inflate( R.menu.share, menu );
        return super.onCreateOptionsMenu( menu );
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
    	if ( item.getItemId() == R.id.menu_share ) {
    		shareVideo();
    	}
    	return super.onOptionsItemSelected( item );
    }
    
    private void shareVideo() {
    	String urlToShare = mVideoUrl;
    	try {
			// Encodes the URL so it fits in a query parameter, so that "a b&c" becomes "a+b%26c";
			// if the encoding is unsupported, the raw URL is used.
			urlToShare = URLEncoder.encode( urlToShare, "utf8" );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		}

		// The link's query carries the encoded video URL, the user's URL-encoded name, and the
		// default locale string, such as "en_US".
		String shareUrl = String.format( "http://share.example/m/video/?url=%s&name=%s&locale=%s", urlToShare, Me.get().getUrlEncodedName(), Locale.getDefault().toString() );
    	
		new BanjoShare.Builder( this, TAG )
		.type( ShareUtils.ShareType.VIDEO )
		.dialogTitle( R.string.share )
		.text( R.string.video_share_text, "share.args.shorturl" )
		.twitterText( R.string.video_share_twitter )
		.subject( R.string.video_share_subject )
		.url( shareUrl )
		.facebookHint( getString( R.string.share_video_hint ) )
		.callToAction( "VIEW" )
		.deepLink( ShareUtils.getVideoDeepLink( mVideoUrl, mSource, mProviderName, mDownloadLink ) )
		.build()
		.start();
    }

    /**
     * Use this method to determine what intent to get for this web url
     * @param url the video url
     * @return if null, need to use a different activity
     */
    public static Intent getIntent( Activity activity, String url, String source, String providerName, String downloadLink ) {
    	// When resolveUrl returns true, neither branch runs and null is returned, which the method
    	// contract tells callers to handle with a different activity.
    	boolean success = VideoUtils.resolveUrl( url, activity );
    	if ( !success && VideoUtils.isDirectVideoLink( url ) ) {
    		// direct link, play it in this activity
    		return new Intent( activity, VideoActivity.class )
			.putExtra( "extras.url", url )
			.putExtra( "extras.media.source", source )
			.putExtra( "extras.provider.name", providerName )
			.putExtra( "extras.download.url", downloadLink );
    	} else if ( !success ) {
			// A link that neither resolves nor plays directly opens in the web view.
			return WebViewActivity.getIntent( activity, url, "", true );
		}
    	return null;
    }
    
    public static Intent getResolvedIntent ( Activity activity, String url, String source, String providerName, String downloadLink ) {
    	// Skips resolveUrl, so this method never returns null: a direct link plays here, and
    	// anything else opens in the web view.
    	if ( VideoUtils.isDirectVideoLink( url ) ) {
    		return new Intent( activity, VideoActivity.class )
			.putExtra( "extras.url", url )
    		.putExtra( "extras.media.source", source )
			.putExtra( "extras.provider.name", providerName )
			.putExtra( "extras.download.url", downloadLink ); 
    	} else {
    		return WebViewActivity.getIntent( activity, url, "", true );
    	}
    }
    
	/**
	 * Start a video in window mode
	 */
	public static void start( Context context, String videoUrl, String source, String providerName, String downloadLink ) {
		// Sets "extra.flag" so the activity runs in window mode and closes when the video
		// finishes.
		context.startActivity(  new Intent( context, VideoActivity.class )
		.putExtra( "extras.url", videoUrl )
		.putExtra( "extra.flag", true )
		.putExtra( "extras.media.source", source )
		.putExtra( "extras.provider.name", providerName )
		.putExtra( "extras.download.url", downloadLink ) );
	}
	
	
}
