/*
 * Binds FriendNearbySettingListItem's radius spinner: inject looks up the view with id
 * distance_radius_spinner in source and casts it to Spinner, and reset clears the field again.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class FriendNearbySettingListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendNearbySettingListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.distance_radius_spinner, "field 'mRadiusSpinner'");
    target.mRadiusSpinner = (Spinner) view;
  }

  public static void reset(FriendNearbySettingListItem target) {
    target.mRadiusSpinner = null;
  }
}
