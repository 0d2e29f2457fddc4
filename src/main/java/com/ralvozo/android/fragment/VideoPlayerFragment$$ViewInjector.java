/*
 * Binds the progress view and VideoView of VideoPlayerFragment from a source view;
 * findRequiredView fails when either id is missing, naming the field in its error, and reset nulls
 * both fields.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class VideoPlayerFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, VideoPlayerFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressView'");
        target.mProgressView = view;
        view = finder.findRequiredView(source, R.id.video_player, "field 'mVideoView'");
        target.mVideoView = (VideoView) view;
    }

    public static void reset(VideoPlayerFragment target) {
        target.mProgressView = null;
        target.mVideoView = null;
    }
}
