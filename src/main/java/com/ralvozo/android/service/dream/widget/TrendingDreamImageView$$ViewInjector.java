/*
 * Binds the view with id image to the mImage field of TrendingDreamImageView during inject, and
 * clears that field on reset. findRequiredView fails when the view is absent, and the quoted field
 * name is used in that failure's message.
 */
package com.ralvozo.android.service.dream.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.AspectImageView;

/**
 *Generated class from Butter Knife.  Do not modify!
 */
public class TrendingDreamImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.service.dream.widget.TrendingDreamImageView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (AspectImageView) view;
  }

  public static void reset(com.ralvozo.android.service.dream.widget.TrendingDreamImageView target) {
    target.mImage = null;
  }
}
