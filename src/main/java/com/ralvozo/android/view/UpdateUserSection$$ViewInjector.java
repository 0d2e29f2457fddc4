/*
 * Binds the five view fields of an UpdateUserSection. For each resource id it asks the finder for
 * a required view in the source and casts the result to the field's type. A layout missing any of
 * these ids makes inject fail, and the quoted field name is used as the description. reset sets
 * the same five fields back to null.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.UserImageView;

public class UpdateUserSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UpdateUserSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banjo_user_image, "field 'mUserImage'");
    target.mUserImage = (UserImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_account_name, "field 'mUserAccountName'");
    target.mUserAccountName = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_bio, "field 'mUserBio'");
    target.mUserBio = (TextView) view;
    view = finder.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton'");
    target.mDeleteButton = (ImageView) view;
  }

  public static void reset(UpdateUserSection target) {
    target.mUserImage = null;
    target.mUserName = null;
    target.mUserAccountName = null;
    target.mUserBio = null;
    target.mDeleteButton = null;
  }
}
