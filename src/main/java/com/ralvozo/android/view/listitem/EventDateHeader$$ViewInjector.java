/*
 * Looks up the date text view of an EventDateHeader by resource id and stores it in mDateTime;
 * reset clears that field back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class EventDateHeader$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.EventDateHeader target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date_time, "field 'mDateTime'");
    target.mDateTime = (com.devspark.robototextview.widget.RobotoTextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.EventDateHeader target) {
    target.mDateTime = null;
  }
}
