/*
 * Binds mListView to the BanjoListView with id my_profile_list in the given source, and reset
 * clears the field so the fragment drops the view reference.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class MyProfileFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyProfileFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_profile_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(MyProfileFragment target) {
    target.mListView = null;
  }
}
