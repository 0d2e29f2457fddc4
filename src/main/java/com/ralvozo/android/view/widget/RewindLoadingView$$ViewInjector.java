/*
 * Binds the two views RewindLoadingView needs from a source hierarchy: inject finds the animation
 * container and the loop image by id and casts each into the target's field, and reset sets both
 * fields back to null.
 */
package com.ralvozo.android.view.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class RewindLoadingView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.RewindLoadingView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.animation_container, "field 'mAnimationContainer'");
    target.mAnimationContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.loop, "field 'mLoop'");
    target.mLoop = (ImageView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.RewindLoadingView target) {
    target.mAnimationContainer = null;
    target.mLoop = null;
  }
}
