/*
 * Binds the list view of EditProfileFragment: inject finds the view with id list in the source
 * through the finder and stores it in mListView, and reset sets that field back to null.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class EditProfileFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.EditProfileFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (com.ralvozo.android.view.widget.BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.EditProfileFragment target) {
    target.mListView = null;
  }
}
