/*
 * Binds a SimilarEventView's image and AlternateTextView name to views found by id, and reset
 * nulls both. Both lookups are required, so a layout missing either id makes injection fail with
 * the quoted field description.
 */
package com.ralvozo.android.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.AlternateTextView;

public class SimilarEventView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.SimilarEventView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_image, "field 'mEventImage'");
    target.mEventImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.event_name, "field 'mEventName'");
    target.mEventName = (AlternateTextView) view;
  }

  public static void reset(com.ralvozo.android.view.SimilarEventView target) {
    target.mEventImage = null;
    target.mEventName = null;
  }
}
