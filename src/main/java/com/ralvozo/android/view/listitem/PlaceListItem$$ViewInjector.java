/*
 * Binds the five views of a PlaceListItem from a source to its fields, and clears them again.
 * inject looks up each id through the ButterKnife finder and casts the view to the field's
 * declared type. reset nulls the same five fields so the item stops holding those views.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class PlaceListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.PlaceListItem target, Object source) {
    View view;
    // The description string names the field in the failure message when the id is missing from
    // the source. The cast on the next line throws if the view found has a different type.
    view = finder.findRequiredView(source, R.id.event_image, "field 'mEventImage'");
    target.mEventImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.event_title, "field 'mEventTitle'");
    target.mEventTitle = (com.ralvozo.android.view.widget.AlternateTextView) view;
    view = finder.findRequiredView(source, R.id.event_sub_title, "field 'mEventSubTitle'");
    target.mEventSubTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.event_time, "field 'mEventTime'");
    target.mEventTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.share_button, "field 'mShareButton'");
    target.mShareButton = (android.widget.ImageView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.PlaceListItem target) {
    target.mEventImage = null;
    target.mEventTitle = null;
    target.mEventSubTitle = null;
    target.mEventTime = null;
    target.mShareButton = null;
  }
}
