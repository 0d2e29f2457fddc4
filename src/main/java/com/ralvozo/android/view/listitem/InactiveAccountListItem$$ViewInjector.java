/*
 * Binds InactiveAccountListItem's views: inject looks up R.id.network_icon as an ImageView and
 * R.id.network_name as a TextView in source and assigns them to mNetworkIcon and mNetworkName;
 * reset sets both fields to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class InactiveAccountListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InactiveAccountListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.network_icon, "field 'mNetworkIcon'");
    target.mNetworkIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.network_name, "field 'mNetworkName'");
    target.mNetworkName = (TextView) view;
  }

  public static void reset(InactiveAccountListItem target) {
    target.mNetworkIcon = null;
    target.mNetworkName = null;
  }
}
