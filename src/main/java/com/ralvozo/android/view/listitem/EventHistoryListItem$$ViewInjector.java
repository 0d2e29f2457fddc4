/*
 * Looks up the date, event-name and location views of an EventHistoryListItem by resource id and
 * casts each into its field. The name view is an AlternateTextView. reset sets all three fields
 * back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class EventHistoryListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.EventHistoryListItem target, Object source) {
    View view;
    // findRequiredView fails with the field description when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.event_date_text, "field 'mDateText'");
    target.mDateText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.event_name_text, "field 'mEventName'");
    target.mEventName = (com.ralvozo.android.view.widget.AlternateTextView) view;
    view = finder.findRequiredView(source, R.id.event_location_text, "field 'mLocationText'");
    target.mLocationText = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.EventHistoryListItem target) {
    target.mDateText = null;
    target.mEventName = null;
    target.mLocationText = null;
  }
}
