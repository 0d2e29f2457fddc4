/*
 * Binds the five view fields of a SearchEmptyView by finding each required id in the source
 * through the finder. Four of the views are cast to TextView, and the or_text view is kept as a
 * plain View. A missing id makes inject fail, naming the field in the description. reset sets all
 * five back to null.
 */
package com.ralvozo.android.view.emptyview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class SearchEmptyView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchEmptyView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.no_results_hint, "field 'mNoResultsHint'");
    target.mNoResultsHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.suggest_event, "field 'mSuggestEvent'");
    target.mSuggestEvent = (TextView) view;
    view = finder.findRequiredView(source, R.id.or_text, "field 'mOrText'");
    target.mOrText = view;
  }

  public static void reset(SearchEmptyView target) {
    target.mTitle = null;
    target.mSubtitle = null;
    target.mNoResultsHint = null;
    target.mSuggestEvent = null;
    target.mOrText = null;
  }
}
