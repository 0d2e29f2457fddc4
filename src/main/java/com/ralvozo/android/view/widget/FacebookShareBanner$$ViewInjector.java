/*
 * Runs the base DiscreetPromptView injector first, so the inherited close button is bound before
 * the banner's own share text view. reset likewise clears the base field before mShareText.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class FacebookShareBanner$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.FacebookShareBanner target, Object source) {
    com.ralvozo.android.view.widget.DiscreetPromptView$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.share_text, "field 'mShareText'");
    target.mShareText = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.FacebookShareBanner target) {
    com.ralvozo.android.view.widget.DiscreetPromptView$$ViewInjector.reset(target);

    target.mShareText = null;
  }
}
