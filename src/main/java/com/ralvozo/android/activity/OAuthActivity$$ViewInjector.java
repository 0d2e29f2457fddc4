/*
 * Binds OAuthActivity's web view and swipe-refresh layout to their views by id through
 * ButterKnife's finder, and reset sets both fields back to null. Both fields use findRequiredView,
 * so a layout lacking either id fails at inject time instead of leaving a null field.
 */
package com.ralvozo.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoWebView;

public class OAuthActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.activity.OAuthActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (BanjoWebView) view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.ralvozo.android.activity.OAuthActivity target) {
    target.mWebView = null;
    target.mSwipeRefreshLayout = null;
  }
}
