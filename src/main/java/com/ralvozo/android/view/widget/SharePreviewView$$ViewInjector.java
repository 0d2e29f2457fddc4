/*
 * Binds SharePreviewView's image, title and subtitle views from a source hierarchy by id, casting
 * each into its field; reset sets all three fields to null.
 */
package com.ralvozo.android.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class SharePreviewView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.SharePreviewView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'mPreviewImage'");
    // The view at this id is cast to AspectImageView, so the layout must declare that type there
    // or the cast throws.
    target.mPreviewImage = (com.ralvozo.android.view.widget.AspectImageView) view;
    view = finder.findRequiredView(source, R.id.preview_title, "field 'mPreviewTitle'");
    target.mPreviewTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.preview_subtitle, "field 'mPreviewSubtitle'");
    target.mPreviewSubtitle = (TextView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.SharePreviewView target) {
    target.mPreviewImage = null;
    target.mPreviewTitle = null;
    target.mPreviewSubtitle = null;
  }
}
