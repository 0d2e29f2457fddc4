/*
 * Binds the fragment's mDrawerList to the ListView with id menu_list inside the given source, and
 * reset sets the field back to null so the fragment stops holding that view.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class MainDrawerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainDrawerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_list, "field 'mDrawerList'");
    target.mDrawerList = (ListView) view;
  }

  public static void reset(MainDrawerFragment target) {
    target.mDrawerList = null;
  }
}
