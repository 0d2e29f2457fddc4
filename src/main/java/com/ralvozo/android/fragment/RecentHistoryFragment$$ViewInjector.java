/*
 * Binds the fragment's views. R.id.section_header is looked up as optional, so a layout without it
 * leaves mSectionHeader null, while R.id.list is required. reset nulls both fields.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.SectionHeader;
import com.ralvozo.android.view.widget.BanjoListView;

public class RecentHistoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.RecentHistoryFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.section_header);
    target.mSectionHeader = (SectionHeader) view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (BanjoListView) view;
  }

  public static void reset(com.ralvozo.android.fragment.RecentHistoryFragment target) {
    target.mSectionHeader = null;
    target.mListView = null;
  }
}
