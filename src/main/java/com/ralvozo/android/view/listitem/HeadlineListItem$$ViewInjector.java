/*
 * Binds HeadlineListItem's two text views: inject looks up R.id.text and R.id.read_more in source
 * and casts each to RobotoTextView, and reset clears both fields in the same order.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.devspark.robototextview.widget.RobotoTextView;

public class HeadlineListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HeadlineListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = (RobotoTextView) view;
    view = finder.findRequiredView(source, R.id.read_more, "field 'mReadMore'");
    target.mReadMore = (RobotoTextView) view;
  }

  public static void reset(HeadlineListItem target) {
    target.mText = null;
    target.mReadMore = null;
  }
}
