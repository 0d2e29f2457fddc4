/*
 * Binds the hint text and the feed list of KeywordSearchFragment by resource id from the given
 * source. findRequiredView fails with the quoted field description when an id is missing, and
 * reset nulls both fields so the fragment drops its references to those views.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class KeywordSearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KeywordSearchFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_post_hint, "field 'mHintText'");
    target.mHintText = (TextView) view;

    view = finder.findRequiredView(source, R.id.event_feed_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(KeywordSearchFragment target) {
    target.mHintText = null;
    target.mListView = null;
  }
}
