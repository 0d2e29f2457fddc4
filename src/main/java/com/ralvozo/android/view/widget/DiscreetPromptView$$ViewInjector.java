/*
 * Binds the view with id close into the prompt's mClose field as an ImageView, and reset clears
 * it. ButterKnife's findRequiredView throws if the view is absent.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class DiscreetPromptView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.DiscreetPromptView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mClose = (android.widget.ImageView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.DiscreetPromptView target) {
    target.mClose = null;
  }
}
