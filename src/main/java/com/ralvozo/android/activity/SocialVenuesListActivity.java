/*
 * Shows nearby venues from one provider (Foursquare or Facebook) as an endlessly scrolling list,
 * and hands the tapped venue on for a check-in. All loading goes through loadMore, which needs
 * location services on and a last known location; when no location is known yet, it waits for a
 * location update and calls itself again. Two paging states are kept: mLastResponse and mVenues
 * for the plain list, and mLastSearchResponse for the active query, with getLastResponse choosing
 * between them by whether mQuery is set. Scrolling to the bottom fetches the next page, and
 * submitting a search restarts paging at offset zero. Collapsing or clearing the search refills
 * the adapter with the plain list gathered so far.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.SocialVenuesListAdapter;
import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.facebook.FacebookPlacesRequest;
import com.ralvozo.android.api.facebook.FacebookPlacesResponse;
import com.ralvozo.android.api.foursquare.FoursquareVenuesRequest;
import com.ralvozo.android.api.foursquare.FoursquareVenuesResponse;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialVenue;
import com.ralvozo.android.util.FacebookTool;
import com.ralvozo.android.util.GeoUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.BanjoSearchView;

import java.util.ArrayList;
import android.support.v4.view.MenuItemCompat;

/**
 * Activity that shows a list of venues for the specified provider. Users can tap
 * on any venue to check in
 */
public class SocialVenuesListActivity extends AbstractActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, BanjoSearchView.SearchListener {

	/**
	 * Intent extra key for the provider name that Provider.from parses in onCreate.
	 */
	public static final String EXTRA_PROVIDER = "extras.venues.provider";
	/**
	 * Request code for the Foursquare check-in screen; a RESULT_OK reply to it closes this list as
	 * well.
	 */
	private static final int REQ_CHECKIN = 1863;

	@InjectView( R.id.list )
	private ListView mListView;

	private SocialVenuesListAdapter mAdapter;
	/**
	 * Every unfiltered venue loaded so far, across all pages; stays null until the first plain
	 * page arrives, and clearSearch uses it to refill the adapter.
	 */
	private ArrayList<SocialVenue> mVenues;

	private AbstractPagedResponse mLastResponse;
	private AbstractPagedResponse mLastSearchResponse;
	/**
	 * True while a request is in flight; onScroll checks it so that a second page request is not
	 * sent for the same offset.
	 */
	private boolean mLoading;
	private Provider mProvider;

	private MenuItem mSearchItem;
	private BanjoSearchView mSearchField;

	/**
	 * Current search text, where null or empty means plain-list mode; callbacks compare it with
	 * their own snapshot to drop results from an older query.
	 */
	private String mQuery;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_venue_list );
		// start listening for location updates
		GeoUtils.start( null );

		// Without extras, mProvider stays null and neither request branch in loadMore runs.
		if ( getExtras() != null ) {
			mProvider = Provider.from( getExtras().getString( EXTRA_PROVIDER ) );
			setTitle( mProvider.getDisplayName() );
		}

		mAdapter = new SocialVenuesListAdapter( this, mVenues );
		mListView.setAdapter( mAdapter );
		mListView.setOnItemClickListener( this );
		mListView.setOnScrollListener( this );
		
		// No response exists yet, so this first request asks from offset 0.
		loadMore();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// A successful Foursquare check-in also closes this list, so the user returns past it.
		if ( requestCode == REQ_CHECKIN && resultCode == RESULT_OK ) {
			finish();
		} else {
			super.onActivityResult( requestCode, resultCode, data );
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The full loading mask is shown only while the first load is running and nothing is
		// listed; later pages use the list footer that onScroll shows instead.
		if ( isLoading() && mAdapter.isEmpty() ) {
			showLoadingMask( R.string.loading_fb_places );
		}
	}

	@Override
	public boolean onCreateOptionsMenu( final Menu menu ) {

		getMenuInflater().inflate( R.menu.search, menu );
		mSearchItem = menu.findItem( R.id.menu_search );
		// Collapsing the search view drops the search results and restores the plain list;
		// returning true lets both expand and collapse go ahead.
		MenuItemCompat.setOnActionExpandListener( mSearchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand( MenuItem item ) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse( MenuItem item ) {
				clearSearch();
				return true;
			}
		});
		mSearchField = (BanjoSearchView)mSearchItem.getActionView();
		mSearchField.setHint( R.string.social_place_search );
		mSearchField.setSearchListener( this );

		return super.onCreateOptionsMenu( menu );
	}

	/**
	 * Resets search paging and the query, so a later loadMore continues the plain list from
	 * mLastResponse's next offset.
	 */
	public void clearSearch() {
		mLastSearchResponse = null;
		mQuery = null;
		mAdapter.clear();
		mAdapter.addAll( mVenues );
	}

	/**
	 * Make the request to load more venues
	 */
	private void loadMore() {
		// For example, if the current mode's last response reports a next offset of 20, the
		// request asks from 20; with no response yet, it starts at 0.
		int offset = 0;
		// set offset
		if ( getLastResponse() != null ) {
			offset = getLastResponse().getNextOffset();
		}

		// new search, so show loading mask and clear the list
		if ( !TextUtils.isEmpty( mQuery ) && getLastResponse() == null ) {
			// Only the first page of a search clears the list and masks it; later pages append
			// below the existing items.
			showLoadingMask( R.string.loading_fb_places );
			mAdapter.clear();
		}

		// use the location already set
		Location lastLocation = GeoUtils.getLastKnownNonDummyLocation();

		// With location services off, only the dialog is shown, no request is sent, and mLoading
		// stays false.
		if ( !GeoUtils.isLocationServicesEnabled() ) {
			showLocationDialog();
		} else if ( lastLocation == null ) {
			// trigger a location request, then start the load
			GeoUtils.start( new GeoUtils.GeoListener() {
				
				@Override
				public void onLocationUpdated( Location location ) {
					// Runs loadMore again once a location arrives, so the offset and mode are
					// worked out afresh at that point.
					loadMore();
				}
			});
		} else {
			// request the next page of venues, the last response holds the offset
			final String query = mQuery;
			// Set before the request is sent, so that scroll events arriving during the request do
			// not start another one.
			mLoading = true;
			if ( mProvider == Provider.FOURSQUARE ) {
				new FoursquareVenuesRequest( offset, lastLocation.getLatitude(), lastLocation.getLongitude(), mQuery )
					.get( new AbstractRequest.RequestCallback<FoursquareVenuesResponse>() {
	
					@Override
					public void onRequestComplete( FoursquareVenuesResponse response, Exception ex ) {
						if ( response != null && response.getVenues() != null ) {
							// The mode is the one in effect when the request was sent.
							if ( TextUtils.isEmpty( query )  ) {
								// A plain-mode page is always recorded in mLastResponse and
								// mVenues, even if a search has started since, so the plain list
								// stays complete for clearSearch.
								mLastResponse = response;
								if ( mVenues != null ) {
									mVenues.addAll(response.getVenues());
								} else {
									mVenues = response.getVenues();
								}
							} else if ( TextUtils.equals( query, mQuery ) ) {
								mLastSearchResponse = response;
							}
							// Only pages for the query still in effect reach the adapter; for
							// example, if "cafe" was sent and "bar" was submitted before the
							// reply, the "cafe" page is dropped.
							if ( TextUtils.equals( query, mQuery ) ) {
								mAdapter.addAll( response.getVenues() );
							}
						} else {
							showNetworkError();
						}

						// The mask and flag are reset on every outcome, errors included, so that a
						// later scroll can retry.
						hideLoadingMask();
						mLoading = false;
						setEmptyView();
					}
				});
			} else if ( mProvider == Provider.FACEBOOK ) {
				new FacebookPlacesRequest( offset, lastLocation.getLatitude(), lastLocation.getLongitude(), mQuery )
					.get( new AbstractRequest.RequestCallback<FacebookPlacesResponse>() {

					@Override
					public void onRequestComplete( FacebookPlacesResponse response, Exception e ) {
						if ( response != null && response.getPlaces() != null ) {
							if ( TextUtils.isEmpty( query ) ) {
								mLastResponse = response;
								if ( mVenues != null ) {
									mVenues.addAll(response.getPlaces());
								} else {
									mVenues = response.getPlaces();
								}
							} else if ( TextUtils.equals( query, mQuery ) ) {
								mLastSearchResponse = response;
							}
							if ( TextUtils.equals( query, mQuery ) ) {
								mAdapter.addAll( response.getPlaces() );
							}
						} else if ( response != null && response.isStatusApiUnauthorized() ) {
							FacebookTool.getInstance().clearAccessToken();
							Me.showTokenRefreshDialog( SocialVenuesListActivity.this, Provider.FACEBOOK );
						} else {
							showNetworkError();
						}
						
						hideLoadingMask();
						mLoading = false;
						// set empty view, just once is enough
						setEmptyView();

					}
				});

			}
		}
	}
	
	private void setEmptyView() {
		// The empty view is set only once; onQuerySubmit clears it so that it can be applied again
		// after the search's first reply.
		if ( mListView.getEmptyView() == null ) {
			WidgetUtils.setEmptyView( mListView, R.string.empty_venues );
		}
	}
	
	private AbstractPagedResponse getLastResponse() {
		return !TextUtils.isEmpty( mQuery ) ? mLastSearchResponse : mLastResponse;
	}
	
	/**
	 * Whether more pages of the list remain to be loaded
	 */
	private boolean hasMore() {
		// True before any page of the current mode has loaded, so that the first scroll to the
		// bottom can still fetch.
		return getLastResponse() == null || getLastResponse().hasMore();
	}

	public boolean isLoading() {
		return mLoading;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long itemId ) {

		SocialVenue venue = mAdapter.getItem( position );
		BanjoAnalytics.tagEvent( TAG, "Venue Click", mProvider.getDisplayName() );

		// Foursquare opens the check-in screen and waits for its result, while Facebook returns
		// the venue to the caller as this activity's result and closes.
		if ( mProvider == Provider.FOURSQUARE ) {
			Intent foursquareIntent = new Intent( this, CreateFoursquareCheckinActivity.class );
			foursquareIntent.putExtra( "extras.create.venue", venue );
			startActivityForResult( foursquareIntent, REQ_CHECKIN );
		} else if ( mProvider == Provider.FACEBOOK ) {
			Intent data = new Intent();
			data.putExtra( "extras.create.venue", venue );
			setResult( RESULT_OK, data );
			finish();
		}
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {} // do nothing here

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {

		// Skipping while loading stops repeated scroll events from sending duplicate requests for
		// the same offset.
		if ( !isLoading() ) {
			// check if the user just hit the bottom
			boolean hitBottom = WidgetUtils.hasListHitBottom( firstVisibleItem, visibleItemCount, totalItemCount );
			// check if we have reached the last page of the list
			boolean hasMoreEntries = hasMore();

			// there is more, so just load the list
			if ( hitBottom && hasMoreEntries ) {
				WidgetUtils.showLoadingFooter( mListView );
				loadMore();
			}
		}
	}

	/**
	 * Search listener callbacks
	 */
	@Override
	public void onQuerySubmit( CharSequence query ) {
		// Removes the "no venues" view so it does not show while the search's first page is
		// loading.
		mListView.setEmptyView( null );
		// clearSearch runs before mQuery is set, so getLastResponse returns null and loadMore
		// starts at offset 0 and clears the list.
		clearSearch();
		mQuery = query.toString();
		loadMore();
	}

	@Override
	public void onQueryTextChanged( CharSequence query ) {} // do nothing here

	@Override
	public void onQueryCleared( boolean empty ) {
		// If the field is already empty, the whole search view collapses, which also calls
		// clearSearch through the collapse listener; otherwise the plain list returns while the
		// field stays open.
		if ( empty ) {
			mSearchItem.collapseActionView();
		} else {
			clearSearch();
		}
	}

	@Override
	public void onQueryFocusChanged( boolean hasFocus ) {
        // Losing focus with an empty field closes the search view.
        if ( !hasFocus && TextUtils.isEmpty( mSearchField.getQuery() ) ) {
            // if the field is empty, then close
        	mSearchItem.collapseActionView();
        }
	}

	public Provider getProvider() {
		return mProvider;
	}

	@Override
	public void onLoginComplete( Provider provider ) {
		super.onLoginComplete( provider );
		// After logging in, loading resumes for the current mode from its last offset.
		loadMore();
	}

}
