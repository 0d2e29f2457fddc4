/*
 * Binds the three views a RewindFragment needs, the list, the loading container and the loading
 * view, to its package-visible fields. inject looks each one up by layout id through the
 * ButterKnife finder's required lookup, passing a description of the field, and casts it to that
 * field's type.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.RewindLoadingView;

public class RewindFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RewindFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = (BanjoListView) view;
    view = finder.findRequiredView(source, R.id.loading_container, "field 'mLoadingContainer'");
    target.mLoadingContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = (RewindLoadingView) view;
  }

  /**
   * Nulls the same three fields that inject set, so the fragment holds no views once they are
   * released.
   */
  public static void reset(RewindFragment target) {
    target.mList = null;
    target.mLoadingContainer = null;
    target.mLoadingView = null;
  }
}
