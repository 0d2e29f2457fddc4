/*
 * Binds a ShareItemListItem's icon and title views from a source, and reset nulls both fields
 * again. Each lookup is required and names its field for the failure message.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class ShareItemListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.ShareItemListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_icon, "field 'mIcon'");
    target.mIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'");
    target.mTitleText = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.ShareItemListItem target) {
    target.mIcon = null;
    target.mTitleText = null;
  }
}
