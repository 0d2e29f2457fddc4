/*
 * Binds the three loading icon views of a DancingLoadingView into its mLoadingIcons list, in
 * order, failing if any id is missing from the source, and sets the list to null on reset.
 */
package com.ralvozo.android.view.widget;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class DancingLoadingView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DancingLoadingView target, Object source) {
    target.mLoadingIcons = ButterKnife.Finder.listOf(
        (ImageView) finder.findRequiredView(source, R.id.loading_icon_1, "mLoadingIcons"),
        (ImageView) finder.findRequiredView(source, R.id.loading_icon_2, "mLoadingIcons"),
        (ImageView) finder.findRequiredView(source, R.id.loading_icon_3, "mLoadingIcons")
    );
  }

  public static void reset(DancingLoadingView target) {
    target.mLoadingIcons = null;
  }
}
