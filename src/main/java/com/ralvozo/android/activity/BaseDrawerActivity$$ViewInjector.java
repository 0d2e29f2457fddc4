/*
 * ButterKnife view binding for BaseDrawerActivity: inject looks up the drawer, container and
 * toolbar views by id in the source and casts them into the activity's fields, while reset nulls
 * those fields.
 */
package com.ralvozo.android.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class BaseDrawerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, BaseDrawerActivity target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, naming the field in its message.
    view = finder.findRequiredView(source, R.id.drawer, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
  }

  public static void reset(BaseDrawerActivity target) {
    target.mDrawerLayout = null;
    target.mContainer = null;
    target.mToolbar = null;
  }
}
