/*
 * Binds MemeUXView's header text and image views by id, and nulls both on reset.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoImageView;

public class MemeUXView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MemeUXView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_text, "field 'mTopText'");
    target.mTopText = (TextView) view;
    view = finder.findRequiredView(source, R.id.ux_image, "field 'mImage'");
    target.mImage = (BanjoImageView) view;
  }

  /**
   * Clears both references so they no longer point at inflated views.
   */
  public static void reset(MemeUXView target) {
    target.mTopText = null;
    target.mImage = null;
  }
}
