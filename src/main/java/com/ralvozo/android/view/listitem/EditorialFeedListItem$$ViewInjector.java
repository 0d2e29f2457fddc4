/*
 * Looks up the icon, text and media button of an EditorialFeedListItem by resource id and casts
 * each one into its field. reset clears all three fields back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class EditorialFeedListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.EditorialFeedListItem target, Object source) {
    View view;
    // findRequiredView fails with the field description when the id is missing. Each cast assumes
    // the layout uses the matching widget class.
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = (com.devspark.robototextview.widget.RobotoTextView) view;
    view = finder.findRequiredView(source, R.id.media_button, "field 'mMediaButton'");
    target.mMediaButton = (com.ralvozo.android.view.MediaButton) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.EditorialFeedListItem target) {
    target.mIcon = null;
    target.mText = null;
    target.mMediaButton = null;
  }
}
