/*
 * Binds the login button's container, icon and name views by id, casting them to FrameLayout,
 * ImageView and RobotoTextView. reset nulls all three. A view of another type in the layout fails
 * at runtime with ClassCastException.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class ProviderLoginButton$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.ProviderLoginButton target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.provider_container, "field 'mProviderContainer'");
    target.mProviderContainer = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.provider_icon, "field 'mProviderIcon'");
    target.mProviderIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.provider_name, "field 'mProviderName'");
    target.mProviderName = (com.devspark.robototextview.widget.RobotoTextView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.ProviderLoginButton target) {
    target.mProviderContainer = null;
    target.mProviderIcon = null;
    target.mProviderName = null;
  }
}
