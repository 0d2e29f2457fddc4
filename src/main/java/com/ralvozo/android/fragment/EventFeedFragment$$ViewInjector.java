/*
 * Binds the event feed fragment's list view and list container from the source view, after the
 * base feed fragment's bindings, and clears both fields again on reset; a missing required view
 * makes its lookup fail.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class EventFeedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventFeedFragment target, Object source) {
    // The base class's views are bound first, and reset follows the same order.
    BaseEventFeedFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.event_feed_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = (FrameLayout) view;
  }

  public static void reset(EventFeedFragment target) {
    BaseEventFeedFragment$$ViewInjector.reset(target);
    target.mListView = null;
    target.mListContainer = null;
  }
}
