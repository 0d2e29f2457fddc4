/*
 * Binds a SimilarEventsListItem's title, horizontal scroll container and inner events container
 * from a source, and reset nulls all three again. The inner container is cast only to ViewGroup
 * because render only adds, reads and removes its children.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class SimilarEventsListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.SimilarEventsListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
    target.mTitleText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.scroll_container, "field 'mScrollContainer'");
    target.mScrollContainer = (android.widget.HorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.similar_events_container, "field 'mSimilarEventsContainer'");
    target.mSimilarEventsContainer = (android.view.ViewGroup) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.SimilarEventsListItem target) {
    target.mTitleText = null;
    target.mScrollContainer = null;
    target.mSimilarEventsContainer = null;
  }
}
