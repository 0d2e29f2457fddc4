/*
 * Binds the five view fields of a sponsored update list item to the child views with the matching
 * resource ids in the given source, casting each view to its field's type. reset sets all five
 * fields back to null. Each lookup is required, so a missing id raises an error that names the
 * field.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.MediaButton;

public class SponsoredUpdateListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SponsoredUpdateListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mUserIcon'");
    target.mUserIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sponsor_name, "field 'mSponsorName'");
    target.mSponsorName = (TextView) view;
    view = finder.findRequiredView(source, R.id.sponsored_post_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.update_description, "field 'mDescription'");
    target.mDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.media_button, "field 'mMediaButton'");
    target.mMediaButton = (MediaButton) view;
  }

  /**
   * Drops the references so the item stops holding its views.
   */
  public static void reset(SponsoredUpdateListItem target) {
    target.mUserIcon = null;
    target.mSponsorName = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mMediaButton = null;
  }
}
