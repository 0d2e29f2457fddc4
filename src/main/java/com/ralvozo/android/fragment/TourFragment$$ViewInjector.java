/*
 * Binds the container, images, title and subtitle of a TourFragment layout to its fields by id.
 * reset sets all five back to null so the views can be released once the view is destroyed.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class TourFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.TourFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.tour_image, "field 'mTourImage'");
    target.mTourImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.banjo_logo, "field 'mLogo'");
    target.mLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = (TextView) view;
  }

  public static void reset(com.ralvozo.android.fragment.TourFragment target) {
    target.mContainer = null;
    target.mTourImage = null;
    target.mLogo = null;
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
