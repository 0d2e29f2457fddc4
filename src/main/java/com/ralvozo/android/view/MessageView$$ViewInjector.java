/*
 * Binds MessageView's text view and divider by id, and nulls both on reset.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class MessageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageView target, Object source) {
    View view;
    // Both ids are required, so the inflated layout must contain them or binding fails.
    view = finder.findRequiredView(source, R.id.message_text, "field 'mMessageView'");
    target.mMessageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.message_divider, "field 'mDivider'");
    target.mDivider = view;
  }

  public static void reset(MessageView target) {
    target.mMessageView = null;
    target.mDivider = null;
  }
}
