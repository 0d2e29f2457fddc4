/*
 * Binds EventPhotoFeedFragment's photo list. The base feed fragment's injection runs first, so
 * inherited fields are bound before mListView is looked up as a required view.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class EventPhotoFeedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.EventPhotoFeedFragment target, Object source) {
    com.ralvozo.android.fragment.BaseEventFeedFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.photo_feed_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.EventPhotoFeedFragment target) {
    // The base reset runs first, mirroring inject, and then the local list field is cleared.
    com.ralvozo.android.fragment.BaseEventFeedFragment$$ViewInjector.reset(target);
    target.mListView = null;
  }
}
