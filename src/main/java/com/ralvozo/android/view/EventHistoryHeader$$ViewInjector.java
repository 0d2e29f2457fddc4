/*
 * Binds the two team-name text views of EventHistoryHeader into its mViews list, home first and
 * road second, and clears the list on reset.
 */
package com.ralvozo.android.view;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.AlternateTextView;

public class EventHistoryHeader$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventHistoryHeader target, Object source) {
    View view;
    // The list order fixes the tab indices: home is index 0 and road is index 1.
    view = finder.findRequiredView(source, R.id.home_team_name, "mViews");
    target.mViews = ButterKnife.Finder.listOf(
        (AlternateTextView) view,
        (AlternateTextView) finder.findRequiredView(source, R.id.road_team_name, "mViews")
        );
  }

  public static void reset(EventHistoryHeader target) {
    target.mViews = null;
  }
}
