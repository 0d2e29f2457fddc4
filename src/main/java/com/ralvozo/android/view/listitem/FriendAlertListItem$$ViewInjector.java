/*
 * Looks up the user image, title and mute checkbox of a FriendAlertListItem by resource id and
 * stores each in its field. reset sets the same three fields back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class FriendAlertListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.FriendAlertListItem target, Object source) {
    View view;
    // findRequiredView fails with the field description when the id is missing. The casts assume a
    // UserImageView, TextView and CheckBox in the layout.
    view = finder.findRequiredView(source, R.id.banjo_user_image, "field 'mUserImage'");
    target.mUserImage = (com.ralvozo.android.view.widget.UserImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.mute_checkbox, "field 'mMuteCheckBox'");
    target.mMuteCheckBox = (android.widget.CheckBox) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.FriendAlertListItem target) {
    target.mUserImage = null;
    target.mTitle = null;
    target.mMuteCheckBox = null;
  }
}
