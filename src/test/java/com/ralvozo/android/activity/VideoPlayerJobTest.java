package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ralvozo.android.R;
import com.ralvozo.android.fragment.VideoPlayerFragment;
import com.ralvozo.android.fragment.WebViewFragment;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.IntentBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Job 23: a post's video plays in the player its URL calls for. */
public class VideoPlayerJobTest extends AppTest {

	/** A video file plays at once in the app's own player, full screen. */
	@Test
	public void playsAPostsVideoFile() throws Exception {
		signIn("token-ann");
		String url = app.getString(R.string.api_url) + "/images/up7.mp4";
		Activity player = launch(video(url));
		assertTrue(fragment(player) instanceof VideoPlayerFragment);
		VideoView view = (VideoView) player.findViewById(R.id.video_player);
		assertEquals(url, shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		assertFalse(((ActionBarActivity) player).getSupportActionBar().isShowing());
	}

	/** A YouTube video goes to YouTube's player, which isn't available here and says so; a YouTube page without a video, and any other link, open in the web view. */
	@Test
	public void picksThePlayerFromTheUrl() throws Exception {
		signIn("token-ann");
		Activity youtube = launch(video("https://www.youtube.com/watch?v=abc123"));
		assertTrue(fragment(youtube) instanceof YouTubePlayerSupportFragment);
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("YouTube is not available on this device.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		for (String url : new String[] {"https://www.youtube.com/user/harborfest", "http://clips.example/watch/7"}) {
			Activity page = launch(video(url));
			assertTrue(fragment(page) instanceof WebViewFragment);
			assertEquals(url, shadowOf(findView(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		}
	}

	/** The player as a post's media button opens it. */
	private Intent video(String url) {
		return new IntentBuilder(app, VideoPlayerActivity.class).withString("extra.photo.url", app.getString(R.string.api_url) + "/images/up7.png")
				.withString("extra.video.url", url).withReferrer("Post").build();
	}

	private static Fragment fragment(Activity activity) {
		return ((ActionBarActivity) activity).getSupportFragmentManager().findFragmentById(R.id.video_player_container);
	}
}
