/*
 * Looks up the text, anchor text, anchor icon and media button of an EditorialListItem by resource
 * id and stores each in its field. reset sets the same four fields back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class EditorialListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.EditorialListItem target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent under source.
    // The casts below assume the layout declares RobotoTextView, ImageView and MediaButton for
    // these ids.
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = (com.devspark.robototextview.widget.RobotoTextView) view;
    view = finder.findRequiredView(source, R.id.anchor_text, "field 'mAnchorText'");
    target.mAnchorText = (com.devspark.robototextview.widget.RobotoTextView) view;
    view = finder.findRequiredView(source, R.id.anchor_icon, "field 'mAnchorIcon'");
    target.mAnchorIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.media_button, "field 'mMediaButton'");
    target.mMediaButton = (com.ralvozo.android.view.MediaButton) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.EditorialListItem target) {
    target.mText = null;
    target.mAnchorText = null;
    target.mAnchorIcon = null;
    target.mMediaButton = null;
  }
}
