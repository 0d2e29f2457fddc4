/*
 * Binds the single title field of a widget configuration list item to its TextView by resource id,
 * and clears it in reset.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class WidgetConfigListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WidgetConfigListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(WidgetConfigListItem target) {
    target.mTitle = null;
  }
}
