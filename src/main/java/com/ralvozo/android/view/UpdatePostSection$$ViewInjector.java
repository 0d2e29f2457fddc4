/*
 * Binds six widgets of an UpdatePostSection to views found by id: text, image, provider icon,
 * time, download link and translate button. reset nulls all of them. Each lookup is required, so
 * if the layout lacks any id, injection fails with the quoted field description. The image and
 * translate button are cast to UpdateImageView and TranslateButton, so the layout must use those
 * classes for these ids.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.TranslateButton;
import com.ralvozo.android.view.widget.UpdateImageView;

public class UpdatePostSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.UpdatePostSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.social_update_text, "field 'mUpdateText'");
    target.mUpdateText = (TextView) view;
    view = finder.findRequiredView(source, R.id.social_update_image, "field 'mUpdateImage'");
    target.mUpdateImage = (UpdateImageView) view;
    view = finder.findRequiredView(source, R.id.social_update_icon, "field 'mUpdateIcon'");
    target.mUpdateIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.social_update_time, "field 'mUpdateTime'");
    target.mUpdateTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.download_link, "field 'mDownloadLink'");
    target.mDownloadLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.translate_button, "field 'mTranslateButton'");
    target.mTranslateButton = (TranslateButton) view;
  }

  public static void reset(com.ralvozo.android.view.UpdatePostSection target) {
    target.mUpdateText = null;
    target.mUpdateImage = null;
    target.mUpdateIcon = null;
    target.mUpdateTime = null;
    target.mDownloadLink = null;
    target.mTranslateButton = null;
  }
}
