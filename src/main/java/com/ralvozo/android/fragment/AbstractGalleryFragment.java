/*
 * Shows a place's media updates as a paginated gallery list backed by a PlacesGalleryAdapter.
 * onViewCreated adds a hidden empty-state footer and a loading footer before setting the adapter,
 * and clicks open the touch gallery viewer. When that viewer returns, the ids of deleted updates
 * are removed from the adapter. Subclasses supply the empty footer text, the tab index and the
 * pagination logic, and tab reselection events for this tab or index 0 call onTabReselected.
 */
package com.ralvozo.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.AbstractTabsActivity;
import com.ralvozo.android.adapter.PlacesGalleryAdapter;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.listener.PaginationListener;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceLevelRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractGalleryFragment extends AbstractUpdatesFragment implements AdapterView.OnItemClickListener, PaginationListener {

	protected ArrayList<SocialUpdate> mUpdates;
	protected PlacesGalleryAdapter mAdapter;

	protected View mEmptyFooter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_places_gallery, null);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView.setPaginationListener(this);

		mEmptyFooter = WidgetUtils.getEmptyView(getActivity(), getEmptyFooterResId());
		// The empty view is wrapped hidden and added as a non-selectable footer, so it takes no
		// clicks until shown.
		mListView.addFooterView(WidgetUtils.wrapIntoContainerHidden(getActivity(), mEmptyFooter), null, false);

		mAdapter = new PlacesGalleryAdapter(getActivity());
		// The loading footer is shown before setAdapter, as older ListView versions require
		// footers to be added first.
		WidgetUtils.showLoadingFooter(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebinds the rows so they are laid out again for the new configuration.
		mAdapter.notifyDataSetChanged();
	}

	public void updatesCleared() {
		mListView.setSelection(0);
		// clearChoices runs only from API level 11 up, via DeviceLevelRunnable.
		new DeviceLevelRunnable(11) {
			@Override
			protected void runOnAPILevelOrGreater() {
				super.runOnAPILevelOrGreater();

				mListView.clearChoices();
			}
		};
		mEmptyFooter.setVisibility(View.GONE);
		// Clearing drops the new-content flag and refreshes the tabs so their indicators stop
		// showing new content.
		if (mHasNewContent) {
			mHasNewContent = false;
			refreshTabs();
		}

		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BanjoAnalytics.tagEvent(TAG, "Photo Click");
		SocialUpdate update = mAdapter.getItem(position - mListView.getHeaderViewsCount());
		// The touch gallery opens on this update, with -1 as its index argument.
		TouchGalleryFragment.startWithSocialUpdates((AbstractActivity) getActivity(), update, -1);
	}

	public abstract int getEmptyFooterResId();

	protected ArrayList<SocialUpdate> getPhotoUpdates(List<? extends SocialUpdate> updates) {
		return CollectionUtils.reject(updates, new CollectionUtils.Function<SocialUpdate, Boolean>() {

			@Override
			public Boolean apply(SocialUpdate socialUpdate) {
				// The predicate handed to CollectionUtils.reject answers true when the update has
				// a non-empty image URL or video URL.
				return !StringUtils.isEmpty(socialUpdate.getImageUrl()) || !StringUtils.isEmpty(socialUpdate.getVideoUrl());
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100: touch photo viewer request; the result carries the ids of deleted updates
		if (100 == requestCode && Activity.RESULT_OK == resultCode) {
			// The result carries a set of deleted ids under "extra.update"; the cast is unchecked,
			// and removal is skipped when isNotEmpty is false.
			Set<String> deletedIds = (Set<String>) data.getSerializableExtra("extra.update");
			if (CollectionUtils.isNotEmpty(deletedIds)) {
				mAdapter.removeUpdates(deletedIds);
			}
		}
	}

	@Override
	public abstract void loadMore();

	@Override
	public abstract boolean shouldLoadMore();
	
	public void eventTabReselected(EventTabReslected event) {
		// For a fragment on tab 2, an event with index 2 or 0 triggers onTabReselected, while
		// index 1 is ignored.
		if(event.getTabIndex() == getTabIndex() || event.getTabIndex() == 0) {
			onTabReselected();
		}
	}

	@Override
	protected abstract int getTabIndex();
	
	protected boolean isCurrentTab() {
		FragmentActivity activity = getActivity();
		// Unlike the feed fragment, this check casts the host to AbstractTabsActivity.
		return activity != null && ((AbstractTabsActivity) activity).getLastTabIndex() == getTabIndex();
	}

}
