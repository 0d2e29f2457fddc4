/*
 * Binds the layout view with id web_view into the fragment's mWebView field, failing when it is
 * absent, and reset clears the field back to null.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoWebView;

public class WebViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (BanjoWebView) view;
  }

  public static void reset(WebViewFragment target) {
    target.mWebView = null;
  }
}
