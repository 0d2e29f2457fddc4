/*
 * Binds UpdateImageView's four views by id: the update and user images as their custom types, the
 * share button as an ImageView and the play button as a plain View. reset sets all four fields to
 * null.
 */
package com.ralvozo.android.view.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class UpdateImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.UpdateImageView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mUpdateImage'");
    target.mUpdateImage = (com.ralvozo.android.view.widget.AspectImageView) view;
    view = finder.findRequiredView(source, R.id.banjo_user_image, "field 'mUserImage'");
    target.mUserImage = (com.ralvozo.android.view.widget.UserImageView) view;
    view = finder.findRequiredView(source, R.id.share_image, "field 'mShareButton'");
    target.mShareButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.video_play_button, "field 'mPlayButton'");
    // No cast is needed, because the field is declared as View and accepts any view type at this
    // id.
    target.mPlayButton = view;
  }

  public static void reset(com.ralvozo.android.view.widget.UpdateImageView target) {
    target.mUpdateImage = null;
    target.mUserImage = null;
    target.mShareButton = null;
    target.mPlayButton = null;
  }
}
