/*
 * Binds the menu_list and menu_title views from the inflated source into mListView and mMenuTitle,
 * failing when either id is absent; reset nulls both fields so the fragment no longer holds the
 * views.
 */
package com.ralvozo.android.fragment.category;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class CategoriesMenuFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoriesMenuFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
    view = finder.findRequiredView(source, R.id.menu_title, "field 'mMenuTitle'");
    target.mMenuTitle = (TextView) view;
  }

  public static void reset(CategoriesMenuFragment target) {
    target.mListView = null;
    target.mMenuTitle = null;
  }
}
