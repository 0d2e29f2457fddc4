/*
 * Binds HighlightTileListItem's views: the DashboardListItem injector runs first for the inherited
 * fields, then R.id.subtitle is bound as a TextView; reset clears the inherited fields the same
 * way before the subtitle.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class HighlightTileListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HighlightTileListItem target, Object source) {
    DashboardListItem$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = (TextView) view;
  }

  public static void reset(HighlightTileListItem target) {
    DashboardListItem$$ViewInjector.reset(target);
    target.mSubtitle = null;
  }
}
