/*
 * Binds the event image, title and mute checkbox of a BaseAlertListItem by looking each id up in
 * the given source and casting it to its field's type. reset clears all three fields to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.AlternateTextView;

public class BaseAlertListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.BaseAlertListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_image, "field 'mEventImage'");
    target.mEventImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (AlternateTextView) view;
    // The mute field is bound to the mute_icon id and cast to CheckBox. The layout's view at that
    // id must therefore be a CheckBox.
    view = finder.findRequiredView(source, R.id.mute_icon, "field 'mMuteCheckBox'");
    target.mMuteCheckBox = (CheckBox) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.BaseAlertListItem target) {
    target.mEventImage = null;
    target.mTitle = null;
    target.mMuteCheckBox = null;
  }
}
