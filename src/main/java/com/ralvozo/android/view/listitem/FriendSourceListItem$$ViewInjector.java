/*
 * Binds FriendSourceListItem's icon and title views: inject looks up R.id.icon and R.id.title in
 * source, casting them to ImageView and TextView, and reset sets both fields back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class FriendSourceListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendSourceListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(FriendSourceListItem target) {
    target.mIcon = null;
    target.mTitle = null;
  }
}
