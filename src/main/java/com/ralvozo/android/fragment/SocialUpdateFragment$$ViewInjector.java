/*
 * Binds the views of a SocialUpdateFragment layout to its fields and clears them again. inject
 * looks up each id in the source through the ButterKnife finder and casts the result to the
 * field's type; reset sets the same six fields back to null.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.UpdateActionSection;
import com.ralvozo.android.view.UpdatePostSection;
import com.ralvozo.android.view.UpdateUserSection;

public class SocialUpdateFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.SocialUpdateFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field
    // description names the field in that error.
    view = finder.findRequiredView(source, R.id.social_update_user_section, "field 'mUserSection'");
    target.mUserSection = (UpdateUserSection) view;
    view = finder.findRequiredView(source, R.id.social_update_post_section, "field 'mPostSection'");
    target.mPostSection = (UpdatePostSection) view;
    view = finder.findRequiredView(source, R.id.social_update_action_section, "field 'mActionSection'");
    target.mActionSection = (UpdateActionSection) view;
    view = finder.findRequiredView(source, R.id.social_update_location, "field 'mUpdateLocation'");
    target.mUpdateLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_container, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = view;
  }

  public static void reset(com.ralvozo.android.fragment.SocialUpdateFragment target) {
    // Nulling every view reference lets the destroyed view hierarchy be released while the
    // fragment object itself lives on.
    target.mUserSection = null;
    target.mPostSection = null;
    target.mActionSection = null;
    target.mUpdateLocation = null;
    target.mContainer = null;
    target.mLoadingView = null;
  }
}
