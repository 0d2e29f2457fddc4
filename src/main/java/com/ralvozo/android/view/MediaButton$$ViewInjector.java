/*
 * Binds MediaButton's image and play-button views by id, and nulls both on reset.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.AspectImageView;

public class MediaButton$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MediaButton target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.media_image, "field 'mMediaImage'");
    target.mMediaImage = (AspectImageView) view;
    view = finder.findRequiredView(source, R.id.video_play_button, "field 'mPlayButton'");
    target.mPlayButton = (ImageView) view;
  }

  /**
   * Drops the references so the target no longer holds views after reset.
   */
  public static void reset(MediaButton target) {
    target.mMediaImage = null;
    target.mPlayButton = null;
  }
}
