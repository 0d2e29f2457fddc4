/*
 * Binds the message button and message text by id, casting them to Button and TextView, and nulls
 * both in reset.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class MessageButton$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.MessageButton target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_button, "field 'mMessageButton'");
    target.mMessageButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.message_text, "field 'mMessage'");
    target.mMessage = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.MessageButton target) {
    target.mMessageButton = null;
    target.mMessage = null;
  }
}
