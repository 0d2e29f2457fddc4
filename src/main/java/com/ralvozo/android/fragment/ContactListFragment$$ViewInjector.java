/*
 * Binds and clears the list view field of ContactListFragment for ButterKnife.inject and
 * ButterKnife.reset, which BaseFragment calls in onViewCreated and onDestroyView.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

/**
 * Binds and resets the {@link butterknife.InjectView} fields of {@link ContactListFragment}.
 */
public class ContactListFragment$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.ContactListFragment target, Object source) {
    View view;

    // findRequiredView fails if the layout has no R.id.list view; the label names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (com.ralvozo.android.view.widget.BanjoListView) view;

  }

  public static void reset(com.ralvozo.android.fragment.ContactListFragment target) {

    target.mListView = null;


  }

}
