/*
 * Binds the place feed fragment's list and collapse views by looking up required views in the
 * source by id, and clears both fields again on reset.
 */
package com.ralvozo.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoListView;

public class PlaceFeedFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final PlaceFeedFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
		target.mListView = (BanjoListView) view;
		view = finder.findRequiredView(source, R.id.collapse_view, "field 'mCollapseView'");
		target.mCollapseView = view;
	}

	/**
	 * Nulls both view fields, so inject must run again before the fragment uses them.
	 */
	public static void reset(PlaceFeedFragment target) {
		target.mListView = null;
		target.mCollapseView = null;
	}
}
