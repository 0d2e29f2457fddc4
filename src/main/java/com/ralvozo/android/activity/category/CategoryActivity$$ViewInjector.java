/*
 * Binds and unbinds the drawer field of a CategoryActivity: inject looks up the required view with
 * the event category drawer id through the finder and casts it, and reset sets the field back to
 * null.
 */
package com.ralvozo.android.activity.category;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class CategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.activity.category.CategoryActivity target, Object source) {
    View view;
    
    // The description string names the field, so the finder can report which binding failed if the
    // view is missing.
    view = finder.findRequiredView(source, R.id.event_category_drawer, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout)(view);
  }

  public static void reset(com.ralvozo.android.activity.category.CategoryActivity target) {
    
    target.mDrawerLayout = null;
    
  }
}
