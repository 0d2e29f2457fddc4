/*
 * Binds the fragment's list view. inject finds R.id.list through the Finder as a required view and
 * casts it to BanjoListView, and reset drops the reference.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class ProviderFriendsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.ProviderFriendsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.ProviderFriendsFragment target) {
    target.mListView = null;
  }
}
