/*
 * Binds whichever of the list or grid views the inflated layout contains. Both lookups are
 * optional, so the missing one stays null, and the fragment checks which is present.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

// Generated code from Butter Knife. Do not modify!
public class FriendInviteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendInviteFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.list);
    target.mListView = (BanjoListView) view;
    view = finder.findOptionalView(source, R.id.grid);
    target.mGridView = (GridView) view;
  }

  /**
   * Clears both view references after the view is destroyed.
   */
  public static void reset(FriendInviteFragment target) {
    target.mListView = null;
    target.mGridView = null;
  }
}
