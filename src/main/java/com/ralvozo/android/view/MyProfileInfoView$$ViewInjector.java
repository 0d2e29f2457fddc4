/*
 * Binds the three profile widgets of a MyProfileInfoView to views found in a source by id. reset
 * nulls the same three fields so the target stops holding those views.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class MyProfileInfoView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.MyProfileInfoView target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these ids breaks injection instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.user_image, "field 'mUserImage'");
    target.mUserImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_email, "field 'mUserEmail'");
    target.mUserEmail = (TextView) view;
  }

  public static void reset(com.ralvozo.android.view.MyProfileInfoView target) {
    target.mUserImage = null;
    target.mUserName = null;
    target.mUserEmail = null;
  }
}
