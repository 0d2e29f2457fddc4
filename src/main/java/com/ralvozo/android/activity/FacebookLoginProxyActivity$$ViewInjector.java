/*
 * Binds FacebookLoginProxyActivity's views. The like switch is optional and stays null when the
 * layout lacks it. The done button is required, and its debounced clicks go to onDoneClick. reset
 * clears only the switch field.
 */
package com.ralvozo.android.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoSwitch;

public class FacebookLoginProxyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FacebookLoginProxyActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.fb_like_switch);
    target.mLikeSwitch = (BanjoSwitch) view;
    view = finder.findRequiredView(source, R.id.done, "method 'onDoneClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onDoneClick(p0);
          }
        });
  }

  public static void reset(FacebookLoginProxyActivity target) {
    target.mLikeSwitch = null;
  }
}
