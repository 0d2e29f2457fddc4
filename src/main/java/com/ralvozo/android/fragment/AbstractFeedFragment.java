/*
 * Builds the base for list fragments that show a place's social update feed, with the feed data
 * itself held by the host activity. onViewCreated wires the list with click and pagination
 * listeners, headers, footers and the adapter that the subclass supplies. The getters read
 * updates, place and last response from the host, returning null once the fragment is detached,
 * and pagination asks the host to load more while the last response still has more pages. Module
 * clicks turn a module URL's query string into a weather or event page URL, and item clicks are
 * logged to analytics before being handed to the subclass.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractFeedUpdatesActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.adapter.SocialUpdatesAdapter;
import com.ralvozo.android.api.updates.PlacesUpdatesResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventModuleClicked;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.events.EventSocialUpdateDeleted;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.dialog.WebViewDialog;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Nullable;
import com.ralvozo.android.listener.PaginationListener;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.provider.ConfigurationProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceRunnable;
import com.ralvozo.android.view.FeedSectionHeader;
import com.ralvozo.android.widget.BanjoListView;

import java.util.ArrayList;

/**
 * Base class for all place feed update fragments
 * 
 */
public abstract class AbstractFeedFragment<T extends SocialUpdatesAdapter> extends AbstractUpdatesFragment implements AdapterView.OnItemClickListener,
		PaginationListener, FragmentManager.OnBackStackChangedListener {

	/**
	 * Builds the page URL from the configured location module base, then the full weather suffix,
	 * then everything from the first "?" of wxUrl on; base "a/b", suffix "c" and wxUrl "d?e=1"
	 * give "a/b/c?e=1", and a wxUrl with no "?" adds nothing after the suffix.
	 */
	public void startWeatherForcast(String wxUrl, String placeDisplayName) {
		final ConfigurationProvider configurationProvider = new ConfigurationProvider();
		String locationModuleUrl = configurationProvider.getLocationModuleUrl();
		String fullWeatherSuffix = configurationProvider.getFullWeatherUrl();
		String temp = "";
		int index = wxUrl.indexOf("?");
		if (index != -1) {
			temp = wxUrl.substring(index);
		}

		// A slash is inserted only when the base lacks a trailing one, so the suffix is never
		// glued on or doubled.
		final String fullWeatherUrl = locationModuleUrl + (locationModuleUrl.endsWith("/") ? "" : "/") + fullWeatherSuffix + temp;

		// The object is only constructed here, so choosing and running a branch is left to
		// DeviceRunnable: the tablet branch shows the URL in a WebViewDialog, and the phone branch
		// opens WebViewActivity without a share menu, titled with the place name.
		new DeviceRunnable() {

			@Override
			public void runOnTablet() {
				WebViewDialog.show(getActivity(), fullWeatherUrl);
			}

			@Override
			public void runOnPhone() {
				WebViewActivity.startWithNoShareMenu(getActivity(), fullWeatherUrl, placeDisplayName);
			}

		};
	}

	public void moduleClicked(EventModuleClicked event) {
		BanjoAnalytics.tagEvent(TAG, (event.isWeather() ? "Weather" : "Event") + " Module Click");
		// The place name stays null when the fragment is detached or the action bar title is
		// empty; the start methods below still run and receive null.
		String placeName = null;
		if (getActivity() != null && !TextUtils.isEmpty(getPlacesActivity().getSupportActionBar().getTitle())) {
			placeName = getPlacesActivity().getSupportActionBar().getTitle().toString();
		}
		if (event.isWeather()) {
			startWeatherForcast(event.getUrl(), placeName);
		} else {
			startEventScore(event.getUrl(), placeName);
		}

	}

	/**
	 * Builds the URL the same way as startWeatherForcast, but uses the event module URL as the
	 * base.
	 */
	public void startEventScore(String wxUrl, String placeDisplayName) {
		final ConfigurationProvider configurationProvider = new ConfigurationProvider();
		String locationModuleUrl = configurationProvider.getEventModuleUrl();
		String fullWeatherSuffix = configurationProvider.getFullWeatherUrl();
		String temp = "";
		int index = wxUrl.indexOf("?");
		if (index != -1) {
			temp = wxUrl.substring(index);
		}

		final String fullWeatherUrl = locationModuleUrl + (locationModuleUrl.endsWith("/") ? "" : "/") + fullWeatherSuffix + temp;

		new DeviceRunnable() {

			@Override
			public void runOnTablet() {
				WebViewDialog.show(getActivity(), fullWeatherUrl);
			}

			@Override
			public void runOnPhone() {
				WebViewActivity.startWithNoShareMenu(getActivity(), fullWeatherUrl, placeDisplayName);
			}

		};
	}

	/**
	 * View injected by the view injector
	 */
	@Nullable
	@InjectView(R.id.section_header)
	protected FeedSectionHeader mSectionHeader;

	/**
	 * Assigned in onViewCreated from getAdapter(); onItemClick reads it, so it must be set before
	 * any click arrives.
	 */
	protected T mAdapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The super call runs view injection first, and the list is used directly after it.
		super.onViewCreated(view, savedInstanceState);

		mListView.setOnItemClickListener(this);
		mListView.setPaginationListener(this);

		// Headers and footers go in before setAdapter, which older ListView versions require for
		// added header and footer views.
		setupHeaders(mListView);
		setupFooters(mListView);

		mAdapter = getAdapter();

		mListView.setAdapter(mAdapter);

		// With the default setupFooters, the loading footer is shown before the adapter is set and
		// hidden right after, so it starts attached but out of sight.
		WidgetUtils.hideLoadingFooter(mListView);
	}

	/**
	 * The cast throws ClassCastException if the host is not an AbstractFeedUpdatesActivity, and it
	 * returns null when detached.
	 */
	public AbstractFeedUpdatesActivity getPlacesActivity() {
		return (AbstractFeedUpdatesActivity) getActivity();
	}

	/**
	 * Return the list of updates that reside in the activity
	 */
	public ArrayList<SocialUpdate> getUpdates() {
		return getActivity() != null ? getPlacesActivity().getUpdates() : null;
	}

	/**
	 * Get the place of the hosting activity
	 */
	public Place getPlace() {
		return getActivity() != null ? getPlacesActivity().getPlace() : null;
	}

	public PlacesUpdatesResponse getLastResponse() {
		return getActivity() != null ? getPlacesActivity().getLastResponse() : null;
	}

	public abstract void fragmentsUpdated(EventPlaceFeedUpdated event);

	public abstract void fragmentsUpdatesCleared(EventPlaceFeedCleared event);

	public abstract void socialUpdateDeleted(EventSocialUpdateDeleted event);

	@Override
	public void loadMore() {
		if (getActivity() != null) {
			getPlacesActivity().loadMore();
		}
	}

	@Override
	public boolean shouldLoadMore() {
		// True only when attached, not already loading, and the last response exists and reports
		// more pages; with no response yet, nothing is loaded.
		return getActivity() != null && (!isLoading() && getLastResponse() != null && getLastResponse().hasMore());
	}

	@Override
	public void onFirstPositionAppear() {
		// Tells listeners that this tab's list is back at its first position;
		// AbstractGalleryFragment.eventTabReselected reacts when the index matches its own tab or
		// is 0.
		BusProvider.post(new EventTabReslected(getTabIndex()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions exclude header rows; with 2 headers, a click at list position 5 reads
		// adapter item 3.
		SocialUpdate update = mAdapter.getItem(position - mListView.getHeaderViewsCount());
		if (update != null) {
			// Event share updates skip analytics but are still passed to onItemClick(update)
			// below.
			if (!update.isEventShareUpdate()) {
				BanjoAnalytics.tagEvent(getEventsTag(), "Update Click");
				BanjoAnalytics.tagEvent(getEventsTag(), "Contains Image", String.valueOf(update.hasImage()));
				BanjoAnalytics.tagEvent(getEventsTag(), "Influencer",
						String.valueOf(update.getUser() != null && update.getUser().isInfluencer()));
				BanjoAnalytics.tagEvent(getEventsTag(), "Friend", String.valueOf(update.isFriend()));
				BanjoAnalytics.tagEvent(getEventsTag(), "Common Connection",
						String.valueOf(update.getUser() != null && update.getUser().getMutualFriendsCount() > 0));

				ArrayList<SocialAccount> accounts = update.getAccounts();
				if (CollectionUtils.isNotEmpty(accounts)) {
					// One "Network" event is tagged per linked account, so an update with three
					// accounts logs three events.
					for (SocialAccount account : accounts) {
						BanjoAnalytics.tagEvent(getEventsTag(), "Network", account.getProviderKey());
					}
				}
			}

			onItemClick(update);
		}
	}

	public String getEventsTag() {
		// The runtime subclass's simple name, so each concrete feed logs under its own tag.
		return getClass().getSimpleName();
	}

	protected abstract void onItemClick(SocialUpdate update);

	@Override
	public void onBackStackChanged() {

	}

	protected abstract T getAdapter();

	protected abstract void setupHeaders(ListView listView);

	protected void setupFooters(BanjoListView listView) {
		WidgetUtils.showLoadingFooter(listView);
	}

	protected boolean isCurrentTab() {
		FragmentActivity activity = getActivity();
		// True only when attached and the host's last selected tab index equals this fragment's
		// tab index.
		return activity != null && ((AbstractFeedUpdatesActivity) activity).getLastTabIndex() == getTabIndex();
	}

	protected void resetModuleHeader(BanjoListView listView) {
		// Rebuilds the headers by running setupHeaders again on the given list.
		setupHeaders(listView);
	}

}
