/*
 * Binds NotificationListItem's views. The BaseAlertListItem injector runs first for the inherited
 * fields; then R.id.user_image_container is bound as a UserImageView, and R.id.subtitle and
 * R.id.time as TextViews. reset clears the inherited fields through the base injector before
 * nulling the three fields declared here.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.UserImageView;

public class NotificationListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationListItem target, Object source) {
    BaseAlertListItem$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.user_image_container, "field 'mUserImage'");
    target.mUserImage = (UserImageView) view;
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = (TextView) view;
  }

  public static void reset(NotificationListItem target) {
    BaseAlertListItem$$ViewInjector.reset(target);
    target.mUserImage = null;
    target.mSubtitle = null;
    target.mTime = null;
  }
}
