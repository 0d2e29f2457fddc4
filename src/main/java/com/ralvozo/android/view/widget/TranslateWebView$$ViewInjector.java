/*
 * Binds the translate dialog's web view by id into mWebView, casting it to its declared subclass,
 * and sets the field to null on reset.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class TranslateWebView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.TranslateWebView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (com.ralvozo.android.view.widget.BanjoWebView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.TranslateWebView target) {
    target.mWebView = null;
  }
}
