/*
 * Shows a place's feed of social updates beneath a header pager of event modules, built on a
 * shared feed base class. Bus events drive the content. An update event toggles the loading
 * footer, renders the header for the event's place and appends updates. A clear event resets the
 * list, can rebuild the modules, empties the adapter and shows the loading footer again. A
 * floating section header follows scrolling, taking its title, color and icon from the section of
 * the first visible row. The header container lasts across setupHeaders calls, so the list gets
 * only one header view, and is dropped with the view.
 */
package com.ralvozo.android.fragment.places;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.EventsModuleAdapter;
import com.ralvozo.android.adapter.PlacesFeedAdapter;
import com.ralvozo.android.events.EventFeedModuleError;
import com.ralvozo.android.events.EventModuleClicked;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.events.EventSocialUpdateDeleted;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.AbstractFeedFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.device.DeviceLevelRunnable;
import com.ralvozo.android.widget.EventModuleHeader;
import com.squareup.otto.Subscribe;

public class PlacesFeedFragment extends AbstractFeedFragment<PlacesFeedAdapter> {

	/**
	 * 86,400,000 milliseconds, which is 24 hours.
	 */
	public static final long DEFAULT_INTERVAL = 86400000L;

	protected EventsModuleAdapter mModuleAdapter;

	protected EventModuleHeader mHeaderPager;

	private ViewGroup mHeaderPagerContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_places_feed, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				updateSectionHeader();
			}
		});
		updateHeader(getPlace());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The container belongs to the old list, so the next view gets a new one.
		mHeaderPagerContainer = null;
	}

	@Override
	protected PlacesFeedAdapter getAdapter() {
		// The existing adapter is reused, so updates already loaded survive when the view is
		// recreated.
		return mAdapter != null ? mAdapter : new PlacesFeedAdapter(getActivity(), null);
	}

	@Override
	protected void setupHeaders(ListView listView) {
		mHeaderPager = (EventModuleHeader) LayoutInflater.from(getActivity()).inflate(R.layout.view_event_module, null);
		mHeaderPager.hideViewIndicator();
		mModuleAdapter = new EventsModuleAdapter(getActivity());
		mHeaderPager.setAdapter(mModuleAdapter);

		// The first call adds the wrapper as a list header. Later calls swap the new pager into
		// the same wrapper, so the list never gets a second header row.
		if (mHeaderPagerContainer == null) {
			mHeaderPagerContainer = WidgetUtils.wrapIntoContainer(getActivity(), mHeaderPager);
			listView.addHeaderView(mHeaderPagerContainer, null, false);
		}
		else {
			mHeaderPagerContainer.removeAllViews();
			mHeaderPagerContainer.addView(mHeaderPager);
		}

		// Hidden until updateSectionHeader finds content to describe.
		mSectionHeader.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onItemClick(SocialUpdate socialUpdate) {
		getPlacesActivity().startUserActivity(socialUpdate);
	}

	private void updateSectionHeader() {
		if (mAdapter != null && !mAdapter.isEmpty()) {
			mSectionHeader.setVisibility(View.VISIBLE);
		}
		else {
			mSectionHeader.setVisibility(View.INVISIBLE);
			return;
		}

		// Subtracting 1 skips the header pager row; a first visible position of 5 is adapter
		// position 4. Only the upper bound is checked below, and an index past the end falls back
		// to PUBLIC.
		int positionForSection = mAdapter.getSectionForPosition(mListView.getFirstVisiblePosition() - 1);
		PlacesFeedAdapter.PlacesSection[] sections = (PlacesFeedAdapter.PlacesSection[]) mAdapter.getSections();
		final PlacesFeedAdapter.PlacesSection section = sections.length > positionForSection ? sections[positionForSection] : PlacesFeedAdapter.PlacesSection.PUBLIC;
		// Text, color and icon are applied in a posted runnable rather than inside the scroll
		// callback.
		post(new Runnable() {
			@Override
			public void run() {
				mSectionHeader.setText(mAdapter.getSectionTitle(section));
				mSectionHeader.setColor(mAdapter.getSectionColor(section));
				mSectionHeader.setIcon(mAdapter.getSectionIcon(section));
			}
		});
	}

	@Override
	@Subscribe
	public void fragmentsUpdated(EventPlaceFeedUpdated placeFeedUpdated) {
		if (!placeFeedUpdated.hasMore()) {
			WidgetUtils.hideLoadingFooter(mListView);
		}
		else {
			WidgetUtils.showLoadingFooter(mListView);
		}

		updateHeader(placeFeedUpdated.getPlace());
		mAdapter.addAll(placeFeedUpdated.getUpdates());

		// The empty message is set only once; fragmentsUpdatesCleared removes it so it can be set
		// again.
		if (mAdapter.isEmpty() && mListView.getEmptyView() == null) {
			WidgetUtils.setEmptyView(mListView, R.string.empty_place_feed);
		}
	}

	private void updateHeader(Place place) {
		if (place != null) {
			// Renders modules from the place's name and coordinates; a null place leaves the
			// header as it is.
			mModuleAdapter.renderModules(place.getName(), place.getLatitude(), place.getLongitude(), null, false, -1L);
			mHeaderPager.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@Subscribe
	public void fragmentsUpdatesCleared(EventPlaceFeedCleared feedCleared) {
		mListView.setSelection(0);

		if (feedCleared.isRefreshModule()) {
			mModuleAdapter.clear();
			resetModuleHeader(mListView);
			updateHeader(getPlace());
		}

		new DeviceLevelRunnable(11) {
			@Override
			protected void runOnAPILevelOrGreater() {
				super.runOnAPILevelOrGreater();
				mListView.clearChoices();
			}
		};

		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}

		// The empty view is removed so the empty message does not flash while the feed reloads;
		// the next update sets it again if the feed is still empty.
		mListView.setEmptyView(null);
		WidgetUtils.showLoadingFooter(mListView);
	}

	@Override
	@Subscribe
	public void socialUpdateDeleted(EventSocialUpdateDeleted deleted) {
		mAdapter.remove(deleted.getUpdate());
	}

	@Override
	@Subscribe
	public void moduleClicked(EventModuleClicked moduleClicked) {
		super.moduleClicked(moduleClicked);
	}

	@Override
	protected int getTabIndex() {
		return 0;
	}

	@Subscribe
	public void onModuleFailure(EventFeedModuleError moduleError) {
		// On a module failure, the pager is removed from its wrapper; the wrapper itself stays in
		// the list as a header.
		if (mHeaderPagerContainer != null) {
			mHeaderPagerContainer.removeAllViews();
		}
	}

	@Subscribe
	public void eventTabReselected(EventTabReslected event) {
		// Reacts only when tab 0, this feed's tab, is reselected.
		if (event.getTabIndex() == getTabIndex()) {
			mHeaderPager.requestFocus();
		}
	}
}
