/*
 * Binds a ProviderFriendListItem's user image, user name and add icon from a source, and reset
 * nulls the three fields again. Each lookup is required and names its field in the failure
 * message.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class ProviderFriendListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.ProviderFriendListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banjo_user_image, "field 'mUserImage'");
    target.mUserImage = (com.ralvozo.android.view.widget.UserImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (android.widget.TextView) view;
    // The add icon is stored as a plain View with no cast, because only its visibility is changed.
    view = finder.findRequiredView(source, R.id.add_icon, "field 'mAddIcon'");
    target.mAddIcon = view;
  }

  public static void reset(com.ralvozo.android.view.listitem.ProviderFriendListItem target) {
    target.mUserImage = null;
    target.mUserName = null;
    target.mAddIcon = null;
  }
}
