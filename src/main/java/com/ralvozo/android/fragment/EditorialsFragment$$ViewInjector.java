/*
 * Binds the fragment's R.id.list view to its mList field through the Butter Knife finder, and
 * reset nulls that field so the fragment stops holding the view.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class EditorialsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.EditorialsFragment target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the view is absent, and the quoted
    // field name goes into that failure message.
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = (com.ralvozo.android.view.widget.BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.EditorialsFragment target) {
    target.mList = null;
  }
}
