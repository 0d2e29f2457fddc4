/*
 * Binds a PlaceSearchListItem's title, location name, info container and event time views from a
 * source, and reset nulls all four fields again. Each lookup is required and names its field for
 * the failure message.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class PlaceSearchListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.PlaceSearchListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (com.ralvozo.android.view.widget.AlternateTextView) view;
    view = finder.findRequiredView(source, R.id.location_name, "field 'mLocationName'");
    target.mLocationName = (android.widget.TextView) view;
    // The info container is stored as a plain View with no cast, because only its visibility is
    // changed.
    view = finder.findRequiredView(source, R.id.info_container, "field 'mInfoContainer'");
    target.mInfoContainer = view;
    view = finder.findRequiredView(source, R.id.event_time, "field 'mEventTime'");
    target.mEventTime = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.PlaceSearchListItem target) {
    target.mTitle = null;
    target.mLocationName = null;
    target.mInfoContainer = null;
    target.mEventTime = null;
  }
}
