/*
 * Looks up the network icon and handle views of an AccountListItem by id in the given source,
 * casts them and stores them on the target; reset sets both back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class AccountListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.AccountListItem target, Object source) {
    View view;
    // If the id is missing, findRequiredView fails, and the quoted field name goes into its
    // message.
    view = finder.findRequiredView(source, R.id.network_icon, "field 'mNetworkIcon'");
    target.mNetworkIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.network_handle, "field 'mNetworkHandle'");
    target.mNetworkHandle = (TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.AccountListItem target) {
    target.mNetworkIcon = null;
    target.mNetworkHandle = null;
  }
}
