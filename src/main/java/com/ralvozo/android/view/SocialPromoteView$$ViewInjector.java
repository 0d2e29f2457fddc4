/*
 * Binds the title and three button texts of a SocialPromoteView to RobotoTextView views found by
 * id, and reset nulls all four. Every lookup is required, so a layout missing any of these ids
 * fails injection with the quoted field description instead of leaving a field null.
 */
package com.ralvozo.android.view;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.devspark.robototextview.widget.RobotoTextView;

public class SocialPromoteView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.SocialPromoteView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promote_title, "field 'mPromoteTitle'");
    target.mPromoteTitle = (RobotoTextView) view;
    view = finder.findRequiredView(source, R.id.promote_positive, "field 'mPromotePositive'");
    target.mPromotePositive = (RobotoTextView) view;
    view = finder.findRequiredView(source, R.id.promote_negative, "field 'mPromoteNegative'");
    target.mPromoteNegative = (RobotoTextView) view;
    view = finder.findRequiredView(source, R.id.promote_neutral, "field 'mPromoteNeutral'");
    target.mPromoteNeutral = (RobotoTextView) view;
  }

  public static void reset(com.ralvozo.android.view.SocialPromoteView target) {
    target.mPromoteTitle = null;
    target.mPromotePositive = null;
    target.mPromoteNegative = null;
    target.mPromoteNeutral = null;
  }
}
