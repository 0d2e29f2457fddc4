/*
 * Binds a NotificationBadgeView's count text and its container to views found by id, and reset
 * nulls both. The container is kept as a plain View because only its visibility and click listener
 * are used.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class NotificationBadgeView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.NotificationBadgeView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.badge, "field 'mBadgeView'");
    target.mBadgeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.badge_container, "field 'mBadgeContainer'");
    target.mBadgeContainer = view;
  }

  public static void reset(com.ralvozo.android.view.NotificationBadgeView target) {
    target.mBadgeView = null;
    target.mBadgeContainer = null;
  }
}
