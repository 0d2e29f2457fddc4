/*
 * Binds the list view of a SocialUpdateListFragment layout to mListView by id and clears it in
 * reset; findRequiredView fails if the id is missing.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class SocialUpdateListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.SocialUpdateListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.SocialUpdateListFragment target) {
    target.mListView = null;
  }
}
