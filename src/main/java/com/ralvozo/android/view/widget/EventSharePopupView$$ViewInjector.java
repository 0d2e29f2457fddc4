/*
 * Looks up the share popup's six required views by id and assigns them to its package-private
 * fields, casting each to the field's type. reset nulls all six. A view of the wrong type fails at
 * runtime with ClassCastException.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class EventSharePopupView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.EventSharePopupView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_name, "field 'mEventName'");
    target.mEventName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'mCloseButton'");
    target.mCloseButton = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.event_image, "field 'mEventImage'");
    target.mEventImage = (com.ralvozo.android.view.widget.BanjoImageView) view;
    view = finder.findRequiredView(source, R.id.popup_share_message, "field 'mShareMessage'");
    target.mShareMessage = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.share_container, "field 'mShareButton'");
    // share_container is kept as a plain View with no cast, so any view type may carry that id.
    target.mShareButton = view;
    view = finder.findRequiredView(source, R.id.share_text, "field 'mShareText'");
    target.mShareText = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.EventSharePopupView target) {
    target.mEventName = null;
    target.mCloseButton = null;
    target.mEventImage = null;
    target.mShareMessage = null;
    target.mShareButton = null;
    target.mShareText = null;
  }
}
