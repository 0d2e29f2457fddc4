/*
 * Picks and hosts a player for one video URL, read from the launch intent or from saved state
 * after recreation. A YouTube link whose video id can be extracted gets a YouTube player fragment
 * that loads and plays that id once initialized. A URL that VideoUtils accepts as a direct video
 * link gets VideoPlayerFragment. Anything else, including a YouTube URL with an empty id, falls
 * back to a WebViewFragment showing the URL. The chosen fragment replaces the contents of
 * R.id.video_player_container, and the URL is saved so recreation rebuilds a player for the same
 * address.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.VideoPlayerFragment;
import com.ralvozo.android.fragment.WebViewFragment;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.VideoUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoPlayerActivity extends BaseActivity {

	/**
	 * Request code handed to the YouTube error dialog when initialization fails in a way the user
	 * can resolve.
	 */
	public static final int ERROR_RESOLVING_CODE = 123;
	private String mVideoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actvitiy_video_player);

		if (savedInstanceState == null) {
			mVideoUrl = getIntent().getStringExtra(
					"extra.video.url");
		} else {
			mVideoUrl = savedInstanceState.getString("extra.video.url");
		}

		startVideoPlayerFragment(mVideoUrl);
	}

	private void startVideoPlayerFragment(String videoUrl) {
		Fragment fragment = null;

		// Embed URLs and ordinary links need different id extractors; when extraction yields an
		// empty id, fragment stays null and the web view fallback below takes over.
		if (VideoUtils.isYoutubeUrl(videoUrl)) {
			String youtubeVideoId;

			if (VideoUtils.isYoutubeEmbedUrl(videoUrl)) {
				youtubeVideoId = VideoUtils
						.getVideoIdFromEmbedVideoUrl(videoUrl);
			} else {
				youtubeVideoId = VideoUtils.getVideoIdFromUrlParam(videoUrl);
			}

			if (!StringUtils.isEmpty(youtubeVideoId)) {
				// Copied into a final local so the anonymous initialization listener can capture
				// it.
				final String finalVideoId = youtubeVideoId;

				fragment = YouTubePlayerSupportFragment.newInstance();
				((YouTubePlayerSupportFragment) fragment).initialize(
						getString(R.string.google_key),
						new YouTubePlayer.OnInitializedListener() {

							@Override
							public void onInitializationSuccess(YouTubePlayer.Provider provider,
									YouTubePlayer player, boolean wasRestored) {

								// Initialization completes later through this callback, so the
								// activity may already be finishing; in that case the video is not
								// loaded.
								if (!isFinishing()) {
									player.loadVideo(finalVideoId);
									player.play();
								}
							}

							@Override
							public void onInitializationFailure(YouTubePlayer.Provider provider,
									YouTubeInitializationResult result) {
								// Only user-recoverable failures produce an error dialog; other
								// failures are not reported here.
								if (result.isUserRecoverableError()) {
									result.getErrorDialog(
											VideoPlayerActivity.this,
											ERROR_RESOLVING_CODE).show();
								}
							}
						});
			}
		} else if (VideoUtils.isDirectVideoLink(videoUrl)) {
			fragment = VideoPlayerFragment
					.newInstance(VideoPlayerActivity.this, videoUrl);
		}

		// A null fragment at this point means neither native player applied, so the URL is wrapped
		// in a WebViewInfo under the key WebViewFragment is given.
		if (fragment == null) {
			Bundle args = new Bundle();
			args.putParcelable("extra.web.view.info",
					new WebViewInfo(videoUrl));
			fragment = WebViewFragment.instantiate(VideoPlayerActivity.this,
					WebViewFragment.class.getName(), args);
		} else {
			// native players run without the action bar
			getSupportActionBar().hide();
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.video_player_container, fragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored under the same key as the intent extra, so onCreate reads both sources the same
		// way.
		outState.putString("extra.video.url", mVideoUrl);
	}

	@Override
	public String getTagName() {
		return "Video View";
	}

	@Override
	public boolean shouldTagActivity() {
		return true;
	}

}
