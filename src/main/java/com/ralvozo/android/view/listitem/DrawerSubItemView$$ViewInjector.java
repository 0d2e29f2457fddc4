/*
 * Binds the single title view of a DrawerSubItemView from the source by id, and reset clears it.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.AlternateTextView;

public class DrawerSubItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.DrawerSubItemView target, Object source) {
    View view;
    // Cast to AlternateTextView, so the sub menu layout must use that widget at this id.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (AlternateTextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.DrawerSubItemView target) {
    target.mTitle = null;
  }
}
