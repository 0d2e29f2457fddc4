/*
 * Binds the name label and selection checkbox of a ContactListItem from the source by id; reset
 * clears both.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class ContactListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.ContactListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    // The checkbox is looked up as contact_checkbox and cast to CheckBox.
    view = finder.findRequiredView(source, R.id.contact_checkbox, "field 'mContactCheckbox'");
    target.mContactCheckbox = (CheckBox) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.ContactListItem target) {
    target.mUserName = null;
    target.mContactCheckbox = null;
  }
}
