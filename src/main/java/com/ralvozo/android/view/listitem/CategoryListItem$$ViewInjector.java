/*
 * Binds the menu icon and menu text of a CategoryListItem from the source by id; reset sets both
 * to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class CategoryListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.CategoryListItem target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, naming the field in its message.
    view = finder.findRequiredView(source, R.id.menu_icon, "field 'mMenuIcon'");
    target.mMenuIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.menu_text, "field 'mMenuText'");
    target.mMenuText = (TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.CategoryListItem target) {
    target.mMenuIcon = null;
    target.mMenuText = null;
  }
}
