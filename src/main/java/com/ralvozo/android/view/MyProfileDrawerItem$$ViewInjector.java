/*
 * Binds MyProfileDrawerItem's name text and avatar image by id, and nulls both on reset.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class MyProfileDrawerItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyProfileDrawerItem target, Object source) {
    View view;
    // The error-message argument names the field reported if the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_image, "field 'mUserImage'");
    target.mUserImage = (ImageView) view;
  }

  public static void reset(MyProfileDrawerItem target) {
    target.mUserName = null;
    target.mUserImage = null;
  }
}
