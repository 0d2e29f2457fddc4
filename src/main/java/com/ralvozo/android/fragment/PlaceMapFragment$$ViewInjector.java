/*
 * Copies two views found by resource id out of a source into the map fragment's fields, so the
 * fragment can use them without its own lookups; reset clears both fields when the views should no
 * longer be held.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.MessageView;

public class PlaceMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.PlaceMapFragment target, Object source) {
    View view;
    // The string names the target field and is handed to the finder alongside the id; each found
    // view is cast to that field's type.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.zoom_warning, "field 'mZoomWarning'");
    target.mZoomWarning = (MessageView) view;
  }

  /**
   * Nulling the fields stops the fragment from holding on to views of a layout that is gone.
   */
  public static void reset(com.ralvozo.android.fragment.PlaceMapFragment target) {
    target.mContainer = null;
    target.mZoomWarning = null;
  }
}
