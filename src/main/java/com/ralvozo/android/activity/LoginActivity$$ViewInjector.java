/*
 * Binds LoginActivity's required login container, so the lookup fails if the layout lacks
 * R.id.login_container. reset sets the field back to null.
 */
package com.ralvozo.android.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_container, "field 'mLoginContainer'");
    target.mLoginContainer = (ViewGroup) view;
  }

  public static void reset(LoginActivity target) {
    target.mLoginContainer = null;
  }
}
