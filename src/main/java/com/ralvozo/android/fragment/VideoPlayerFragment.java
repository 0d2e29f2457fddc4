/*
 * Plays one video URL in a VideoView with standard media controls and shows a progress view until
 * playback is prepared. newInstance stores the URL in the fragment arguments, onCreate reads it
 * from there or from saved state, and onViewCreated configures the view and starts playback.
 */
package com.ralvozo.android.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.InjectView;

import com.ralvozo.android.R;

public class VideoPlayerFragment extends BaseFragment {

    @InjectView(R.id.video_player)
    VideoView mVideoView;

    @InjectView(R.id.progress_bar)
    View mProgressView;

    private String mVideoUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    /**
     * The URL travels in the arguments Bundle, which onCreate reads through getExtras on a first
     * start.
     */
    public static Fragment newInstance(Context context, String videoUrl) {
        Bundle extras = new Bundle();
        extras.putString("extra.video.url", videoUrl);
        return instantiate(context, VideoPlayerFragment.class.getName(), extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mVideoUrl = getExtras().getString("extra.video.url");
        } else {
            // After recreation the URL comes from the state saved in onSaveInstanceState.
            mVideoUrl = savedInstanceState.getString("extra.video.url");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra.video.url", mVideoUrl);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //keep the surface on top until the video is prepared
        mVideoView.setZOrderOnTop(true);
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));

        // Minimum height is 16:9 of the screen width, dividing first: a width of 1080 gives 1080 /
        // 16 = 67, then 67 * 9 = 603.
        mVideoView.setMinimumHeight(getResources().getDisplayMetrics().widthPixels / 16 * 9);
        MediaController mediaController = new MediaController(getActivity());
        mVideoView.setMediaController(mediaController);
        mVideoView.start();
        mVideoView.requestFocus();
        // Once prepared, the surface goes back below other views, gets a black background and the
        // progress view is hidden.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.setZOrderOnTop(false);
                mVideoView.setBackgroundColor(Color.BLACK);
                mProgressView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public String getTagName() {
        return null;
    }
}
