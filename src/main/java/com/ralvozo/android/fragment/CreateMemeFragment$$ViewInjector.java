/*
 * Binds CreateMemeFragment's preview image and its top and bottom caption fields to views looked
 * up by id in the source, and reset clears those fields again.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class CreateMemeFragment$$ViewInjector {
  /**
   * Each of the three views is required, so if one is missing the lookup fails and the quoted
   * field description identifies which one.
   */
  public static void inject(ButterKnife.Finder finder, CreateMemeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'mPreviewImage'");
    target.mPreviewImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.top_text, "field 'mTopText'");
    target.mTopText = (EditText) view;
    view = finder.findRequiredView(source, R.id.bottom_text, "field 'mBottomText'");
    target.mBottomText = (EditText) view;
  }

  public static void reset(CreateMemeFragment target) {
    target.mPreviewImage = null;
    target.mTopText = null;
    target.mBottomText = null;
  }
}
