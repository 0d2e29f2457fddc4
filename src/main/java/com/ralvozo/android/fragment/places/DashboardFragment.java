/*
 * Shows a dashboard list of tiles, with a header of button tiles and, in early sessions, an
 * account-sync footer, and adds a place search to the action bar. Dashboard data comes from three
 * sources: a network request, started on first creation or by refresh; a cached copy, read off the
 * main thread in onResume while the adapter is empty; or a bus event. Each source replaces the
 * adapter's tiles and keeps the response in mResponse. For search, typed text feeds a SearchLoader
 * whose cursor becomes history suggestions. Submitting runs a place search, and the number of
 * results decides between a message, opening the place directly, or a pick-list dialog.
 */
package com.ralvozo.android.fragment.places;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.PlacesTabsActivity;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.adapter.places.DashboardAdapter;
import com.ralvozo.android.adapter.SearchHistoryAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.events.DashboardRequest;
import com.ralvozo.android.api.events.DashboardResponse;
import com.ralvozo.android.api.places.PlaceSearchRequest;
import com.ralvozo.android.api.places.PlaceSearchResponse;
import com.ralvozo.android.events.EventConfigChanged;
import com.ralvozo.android.events.EventDashboardRefreshed;
import com.ralvozo.android.events.EventGPlusConnected;
import com.ralvozo.android.events.EventLoginComplete;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Nullable;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.model.sql.SearchTable;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.util.GeoUtils;
import com.ralvozo.android.util.SearchLoader;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.AccountSyncView;
import com.ralvozo.android.view.RefreshItemView;
import com.ralvozo.android.widget.BanjoSearchView;
import com.ralvozo.android.widget.DashboardHeader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import android.support.v4.view.MenuItemCompat;

public class DashboardFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		BanjoArrayAdapter.OnObjectSelectionListener<Tile>, BanjoSearchView.SearchListener,
		AbstractRequest.RequestCallback<DashboardResponse> {
	/**
	 * Row height shared by every instance, -1 until measured, then one third of the root view's
	 * larger side; a 1080x1920 view gives 1920 / 3 = 640. Because it is static and recomputed only
	 * while <= 0, the first measured value stays for later instances and rotations.
	 */
	private static int TRENDING_PLACE_HEIGHT = -1;

	@InjectView(R.id.list)
	protected ListView mTrendingPlacesList;

	@InjectView(R.id.search_field)
	@Nullable
	protected BanjoSearchView mSearchField;

	@InjectView(R.id.loading_footer)
	protected View mLoadingFooter;

	protected DashboardHeader mDashboardHeader;

	protected CharSequence mQuery;

	protected DashboardAdapter mDashboardAdapter;

	protected ViewGroup mDashboardFooter;

	protected SearchLoader mLoader;

	private MenuItem mSearchItem;

	private MenuItem mRefreshItem;

	private boolean mShouldRefreshAnimationComplete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_places, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupViews(view);

		// The network load runs only on first creation; after a restore the adapter starts empty
		// and onResume fills it from the cached dashboard.
		if (savedInstanceState == null) {
			loadDashboard();
		}
	}

	/**
	 * The footer and header are added before setAdapter, which ListView requires on older platform
	 * versions.
	 */
	protected void setupViews(final View view) {
		addTrendingFooter();
		addButtonTileHeader();

		mDashboardAdapter = getAdapter();
		mDashboardAdapter.setOnObjectSelectionListener(this);
		mTrendingPlacesList.setAdapter(mDashboardAdapter);

		mLoadingFooter.setVisibility(View.GONE);

		if (view != null) {
			// Posted so it runs after layout, when the view's width and height are known;
			// measuring immediately would give 0.
			view.post(new Runnable() {
				@Override
				public void run() {
					if (TRENDING_PLACE_HEIGHT <= 0) {
						int maxDimension = Math.max(view.getHeight(), view.getWidth());
						TRENDING_PLACE_HEIGHT = maxDimension / 3;
					}

					mDashboardAdapter.setRowHeight(TRENDING_PLACE_HEIGHT);
				}
			});
		}
	}

	protected DashboardAdapter getAdapter() {
		return new DashboardAdapter(getActivity());
	}

	protected void addButtonTileHeader() {
		mDashboardHeader = (DashboardHeader) LayoutInflater.from(getActivity()).inflate(
				R.layout.view_dashboard_header, null);
		mTrendingPlacesList.addHeaderView(mDashboardHeader, null, false);
	}

	protected void addTrendingFooter() {
		// The footer is built only while the session count is 0, 1 or 2; otherwise
		// mDashboardFooter stays null, and the sync methods below check for that.
		if (FirstExperienceUtils.getSessionCount() < 3) {
			mDashboardFooter = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
					R.layout.view_places_footer, null, false);
			mTrendingPlacesList.addFooterView(mDashboardFooter, null, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		onDeviceResume();

		if (mDashboardAdapter.isEmpty()) { // nothing shown yet, try the cached dashboard
			// The cached dashboard is read on the data source's executor, then handed to the main
			// looper because onRequestComplete touches views. A cache with no tiles is dropped
			// here, so it shows no network error.
			BanjoDataSource.getInstance().executeAsync(new Runnable() {
				@Override
				public void run() {
					final DashboardResponse dashboard = BanjoDataSource.getInstance()
							.getDashboard();
					if (dashboard != null && CollectionUtils.isNotEmpty(dashboard.getTiles())) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								onRequestComplete(dashboard, null);
							}
						});
					}
				}
			});
		}
		else {
			// Data is already present, so the list is only redrawn.
			mDashboardAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Repeats the measurement from setupViews for a view that is already laid out. An unmeasured
	 * view yields 0, which keeps the <= 0 check true, so a later call measures again.
	 */
	protected void onDeviceResume() {
		if (getView() != null) {
			if (TRENDING_PLACE_HEIGHT <= 0) {
				int maxDimension = Math.max(getView().getHeight(), getView().getWidth());
				TRENDING_PLACE_HEIGHT = maxDimension / 3;
			}

			mDashboardAdapter.setRowHeight(TRENDING_PLACE_HEIGHT);
		}

		refreshAccountSyncView();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mSearchField != null) {
			mSearchField.clearFocus();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.search, menu);
		inflater.inflate(R.menu.refresh, menu);

		// Get the refresh item, overlay the refresh action view
		mRefreshItem = menu.findItem(R.id.menu_refresh);
		// The custom action view handles its own clicks, so tapping it calls loadDashboard
		// directly rather than going through onOptionsItemSelected.
		RefreshItemView refreshView = new RefreshItemView(getActivity());
		refreshView.setOnClickListener(new Runnable() {
			@Override
			public void run() {
				BanjoAnalytics.tagEvent(TAG, "Refresh Click");
				loadDashboard();
			}
		});
		mRefreshItem.setActionView(refreshView);

		mSearchItem = menu.findItem(R.id.menu_search);
		// The collapse is posted so it runs after the menu has been set up; the search item then
		// starts collapsed.
		post(new Runnable() {
			@Override
			public void run() {
				mSearchItem.collapseActionView();
			}
		});

		// mSearchField is assigned only here, so it is null until the menu exists; onPause checks
		// for that.
		mSearchField = (BanjoSearchView) mSearchItem.getActionView();
		mSearchField.setHint(R.string.place_search_placeholder);
		mSearchField.setSearchListener(this);

		MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				// Each expansion restarts loader 0, which calls onCreateLoader for a new
				// SearchLoader and so reloads the history suggestions.
				getLoaderManager().restartLoader(0, null, DashboardFragment.this);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				return true;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			BanjoAnalytics.tagEvent(TAG, "Refresh Click");
			loadDashboard();
		}
		else {
			// A search click is only tagged for analytics; the action view itself handles the
			// expansion.
			if (item.getItemId() == R.id.menu_search) {
				BanjoAnalytics.tagEvent(TAG, "Place Search Click");
			}
		}

		return super.onOptionsItemSelected(item);
	}

	protected void loadDashboard() {
		// This fragment is the callback, so the result arrives in onRequestComplete.
		DashboardRequest mDashboardRequest = new DashboardRequest();
		mDashboardRequest.get(this);
	}

	/**
	 * The last response that had tiles; eventConfigChanged re-renders the list from it.
	 */
	public DashboardResponse mResponse;

	@Override
	public void onRequestComplete(DashboardResponse response, Exception exception) {
		mLoadingFooter.setVisibility(View.GONE);


		if (mRefreshItem != null) {
			((RefreshItemView) mRefreshItem.getActionView())
					.setShouldRefreshAnimationComplete(true);
		}

		if (response != null && CollectionUtils.isNotEmpty(response.getTiles())) {
			mResponse = response;
			mDashboardAdapter.replaceAll(response.getTiles());
			mDashboardHeader.render(response.getButtonTiles());

			if (!mDashboardAdapter.isEmpty()) {
				// The list is revealed in a posted runnable, after the adapter change has been
				// applied.
				mTrendingPlacesList.post(new Runnable() {
					@Override
					public void run() {
						mLoadingFooter.setVisibility(View.GONE);
						mTrendingPlacesList.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		else {
			showNetworkError();
		}
	}

	private void startPlace(Place place, String name, String source) {
		PlacesTabsActivity.startWithPlaceName(getActivity(), place, name, source);
	}

	private void startPlace(Place place, String source) {
		startPlace(place, null, source);
	}

	/**
	 * Opens the place screen for a built-in place with id "current.location". If location services
	 * are off, it shows the location dialog instead. Coordinates are set only when a last known
	 * location exists; otherwise the place is opened without them.
	 */
	public static void startCurrentLocation(AbstractActivity activity) {
		if (!GeoUtils.isLocationServicesEnabled()) {
			activity.showLocationDialog();
		}
		else {
			Place place = new Place();
			place.setId("current.location");
			place.setName(BanjoApplication.getContext().getString(R.string.current_location));

			Location location = GeoUtils.getLastKnownLocation();
			if (location != null) {
				place.setCoordinate(location.getLatitude(), location.getLongitude());
			}
			PlacesTabsActivity.startWithPlaceName(activity, place, null, "current_location");
		}
	}

	private void performSearch() {
		// A query shorter than two characters, such as "a", gets a message and sends no request.
		if (mSearchField.getQuery().length() < 2) {
			showMessageDialog(R.string.search_minimum);
		}

		else {
			showLoadingMask();

			if (mSearchItem != null) {
				mSearchItem.collapseActionView();
			}

			// The query is kept in a field because the asynchronous callback and the result dialog
			// read it later; the next search overwrites it.
			mQuery = mSearchField.getQuery();

			BanjoAnalytics.tagEvent(TAG, "Performed Search");

			PlaceSearchRequest request = new PlaceSearchRequest(mQuery);
			request.get(new AbstractRequest.RequestCallback<PlaceSearchResponse>() {
				@Override
				public void onRequestComplete(PlaceSearchResponse response, Exception exception) {
					hideLoadingMask();

					// A null response or null place list only hides the mask and shows nothing.
					if (response != null && response.getPlaces() != null) {
						if (response.getPlaces().size() > 1) {
							BanjoAnalytics.tagEvent(TAG, "Search Multiple Results");
							showSearchResultsDialog(response.getPlaces());
						}
						else if (response.getPlaces().size() == 1) {
							BanjoAnalytics.tagEvent(TAG, "Search Single Result");

							Place place = response.getPlaces().get(0);
							// The query is saved to search history only when a place is actually
							// opened, not when there are no results.
							BanjoDataSource.getInstance().insertSearchHistory(mQuery,
									SearchTable.SearchType.PLACE);
							startPlace(place, mQuery.toString(), "search");
						}
						else {
							BanjoAnalytics.tagEvent(TAG, "Search No Results");
							showMessageDialog(getString(R.string.place_search_no_results, mQuery));
						}
					}
				}
			});

		}
	}

	private void showSearchResultsDialog(final ArrayList<Place> places) {
		if (getActivity() != null) {
			// The names array matches places by index, so the dialog's which value maps straight
			// back to the chosen place.
			String[] names = new String[places.size()];
			for (int i = 0; i < places.size(); i++) {
				names[i] = places.get(i).getDisplayName();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					BanjoAnalytics.tagEvent(TAG, "Search Result Click");

					Place place = places.get(which);
					BanjoDataSource.getInstance().insertSearchHistory(mQuery,
							SearchTable.SearchType.PLACE);
					startPlace(place, mQuery.toString(), "search");
				}
			});

			builder.show();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		mLoader = new SearchLoader(getActivity(), SearchTable.SearchType.PLACE);
		return mLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Copies column 0 of every row. On an empty cursor, moveToFirst leaves isAfterLast true,
		// so the list stays empty.
		ArrayList<String> items = new ArrayList<String>(cursor.getCount());
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursor.getString(0));
			cursor.moveToNext();
		}

		SearchHistoryAdapter adapter = new SearchHistoryAdapter(getActivity(), items);
		mSearchField.setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onObjectSelected(BanjoArrayAdapter<Tile> adapter, Tile tile) {
		// Each tile decides what its own click does.
		tile.performClick(getActivity());
	}

	@Override
	public void onQueryTextChanged(CharSequence query) {
		// mLoader is null until the search item is first expanded and the loader is created.
		if (mLoader != null) {
			mLoader.setQuery(query);
		}
	}

	@Override
	public void onQuerySubmit(CharSequence query) {
		performSearch();
	}

	@Override
	public void onQueryCleared(boolean wasEmpty) {
		// Clearing a query that was already empty closes the search field.
		if (wasEmpty) {
			mSearchItem.collapseActionView();
		}
	}

	@Override
	public void onQueryFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			mSearchItem.collapseActionView();
		}
	}

	@Override
	public void onLoginComplete(Provider provider) {
		// The footer, and so the sync view, exists only in early sessions.
		if (mDashboardFooter != null) {
			AccountSyncView view = (AccountSyncView) mDashboardFooter.findViewById(R.id.sync_view);
			view.setNetworkSyncing(provider);
		}
	}

	@Subscribe
	public void eventLoginComplete(EventLoginComplete eventLogin) {
		onLoginComplete(eventLogin.getProvider());
	}

	@Subscribe
	public void eventOnGPlusConnected(EventGPlusConnected eventGPlus) {
		refreshAccountSyncView();
	}

	public void refreshAccountSyncView() {
		if (mDashboardFooter != null) {
			AccountSyncView view = (AccountSyncView) mDashboardFooter.findViewById(R.id.sync_view);
			view.refresh();
		}
	}

	@Override
	protected ListView getListView() {
		return mTrendingPlacesList;
	}

	@Subscribe
	public void eventConfigChanged(EventConfigChanged configChanged) {
		// Re-renders the stored tiles, so the adapter can rebind them after a configuration
		// change.
		if (mResponse != null) {
			mDashboardAdapter.replaceAll(mResponse.getTiles());
		}
	}

	@Subscribe
	public void eventDashboardRefreshed(EventDashboardRefreshed refreshed) {
		DashboardResponse response = refreshed.getResponse();
		if (mDashboardAdapter != null && response != null &&
				CollectionUtils.isNotEmpty(response.getTiles())) {
			mResponse = response;
			mDashboardAdapter.replaceAll(response.getTiles());

			if (!mDashboardAdapter.isEmpty()) {
				mTrendingPlacesList.post(new Runnable() {
					@Override
					public void run() {
						mLoadingFooter.setVisibility(View.GONE);
						mTrendingPlacesList.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}
}
