/*
 * Shows the user's paused alerts in a paged list, with an alert-settings header, a search action
 * and a notification-sound picker. Pages come from loadMore, which requests alerts at an offset
 * for the current query. Pages without a query are merged into the shared PausedAlerts store and
 * shown from it, while search pages are added to the adapter directly. Each kind of page keeps its
 * own last response, which decides whether more pages exist and where the next one starts.
 * Scrolling to the bottom loads the next page. A change to the friend-alert setting, arriving as a
 * bus event or simulated once when the view is created, either empties the list or reloads from
 * offset zero, and then rebuilds the menu.
 */
package com.ralvozo.android.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.PausedAlertsAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.friendalerts.PausedAlertsRequest;
import com.ralvozo.android.api.friendalerts.PausedAlertsResponse;
import com.ralvozo.android.events.EventAlertSettingChanged;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.PausedAlerts;
import com.ralvozo.android.util.PushUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.widget.AlertSettingsView;
import com.ralvozo.android.widget.BanjoSearchView;
import com.squareup.otto.Subscribe;
import android.support.v4.view.MenuItemCompat;

public class PausedAlertsFragment extends AbstractFragment implements AbsListView.OnScrollListener {

	@InjectView(R.id.list)
	private ListView mListView;

	private PausedAlertsAdapter mAdapter;
	/**
	 * Last page loaded without a query; its hasMore and next offset drive paging while mQuery is
	 * empty.
	 */
	private PausedAlertsResponse mLastResponse;
	/**
	 * Last page loaded for the current query; cleared whenever a load starts again at offset zero.
	 */
	private PausedAlertsResponse mLastSearchResponse;
	/**
	 * Null or empty means no search is active, which picks mLastResponse over mLastSearchResponse
	 * everywhere.
	 */
	private String mQuery;
	private BanjoSearchView mSearchField;
	private MenuItem mSearchItem;

	/**
	 * Shown only when the adapter is empty, with a message that depends on whether a query is
	 * active.
	 */
	protected TextView mEmptyFooter;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( R.layout.activity_favorite_places, null );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		setHasOptionsMenu( true );
		setTitle( R.string.paused_alerts );

		// A transparent selector, so touched rows are not highlighted.
		mListView.setSelector( new ColorDrawable( 0 ) );

		AlertSettingsView alertSettingsHeader = new AlertSettingsView( getActivity() );
		// The header is added as not selectable, but it still takes list position 0.
		mListView.addHeaderView( WidgetUtils.wrapIntoContainer( getActivity(), alertSettingsHeader ), null, false );

		mEmptyFooter = WidgetUtils.getEmptyView( getActivity(), "" );
		mListView.addFooterView( WidgetUtils.wrapIntoContainerHidden( getActivity(), mEmptyFooter ), null, false );
		boolean enabled = Me.get().isFriendAlertEnabled();
		// When friend alerts are disabled, the adapter starts with no data.
		mAdapter = new PausedAlertsAdapter( getActivity(), ( enabled ) ? PausedAlerts.get() : null );
		mListView.setAdapter( mAdapter );
		mListView.setOnScrollListener( this );

		// Reuses the event handler for the first load: when enabled it starts loading at offset 0
		// and shows the loading footer, otherwise it clears the list.
		eventAlertSettingChanged( new EventAlertSettingChanged( enabled ) );
	}

	@Override
	public void onResume() {
		super.onResume();
		Me.get().fetchSettings();
		boolean enabled = Me.get().isFriendAlertEnabled();
		// Rebuilds the rows from the shared store, which loadMore fills with pages loaded without
		// a query.
		if ( enabled ) {
			mAdapter.clear();
			mAdapter.addAll( PausedAlerts.get() );
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		// The tone picker is the only activity this class starts for a result, so an OK result is
		// read as a picked ringtone URI.
		if ( resultCode == Activity.RESULT_OK ) {
			Uri uri = ( Uri )data.getExtras().get( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
			PushUtils.setPushNotificationSound( uri );
		}
	}

	private void loadMore( final int offset ) {
		// Set before the request is sent, so onScroll does not start a second page while this one
		// is pending.
		mLoading = true;

		new PausedAlertsRequest( offset, mQuery ).get( new AbstractRequest.RequestCallback<PausedAlertsResponse>() {
			@Override
			public void onRequestComplete( PausedAlertsResponse result, Exception error ) {
				hideLoadingMask();
				if ( getActivity() == null ) {
					return;
				}
				// Offset 0 means a fresh load, so old rows and the previous search page are
				// dropped before the new results are added.
				if ( offset == 0 ) {
					mLastSearchResponse = null;
					mAdapter.clear();
				}

				if ( result != null && result.getAlerts() != null ) {
					if ( TextUtils.isEmpty( mQuery ) ) {
						// Pages loaded without a query are merged into the store, and the adapter
						// then receives the store's contents.
						PausedAlerts.putAll( result.getAlerts() );
						mAdapter.addAll( PausedAlerts.get() );
						mLastResponse = result;
					} else {
						mLastSearchResponse = result;
						mAdapter.addAll( result.getAlerts() );
					}
					// The loading footer stays visible only while the server reports more pages.
					if ( result.hasMore() ) {
						WidgetUtils.showLoadingFooter( mListView );
					} else {
						WidgetUtils.hideLoadingFooter( mListView );
					}
				} else {
					// A null result or null alert list leaves both last responses unchanged, so
					// the next scroll to the bottom retries the same offset.
					showNetworkError();
					WidgetUtils.hideLoadingFooter( mListView );
				}
				mLoading = false;
				if ( mAdapter.isEmpty() ) {
					if ( TextUtils.isEmpty( mQuery ) ) {
						mEmptyFooter.setText( getString( R.string.empty_paused_alerts ) );
					} else {
						mEmptyFooter.setText( getString( R.string.empty_paused_alerts_search, mQuery ) );
					}
					mEmptyFooter.setVisibility( View.VISIBLE );
				} else {
					mEmptyFooter.setVisibility( View.GONE );
				}
			}
		} );
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		inflater.inflate( R.menu.alerts, menu );
		inflater.inflate( R.menu.search, menu );

		// The search item is shown only while friend alerts are enabled; eventAlertSettingChanged
		// invalidates the menu, so this check runs again.
		mSearchItem = menu.findItem( R.id.menu_search );
		mSearchItem.setVisible( Me.get().isFriendAlertEnabled() );
		mSearchField = ( BanjoSearchView )mSearchItem.getActionView();
		mSearchField.setHint( R.string.pausedalertsviewcontroller_search );

		mSearchField.setSearchListener( new BanjoSearchView.SearchListener() {
			@Override
			public void onQuerySubmit( CharSequence text ) {
				// Submitting empty text counts as clearing the search.
				if ( TextUtils.isEmpty( text ) ) {
					clearSearch();
					mSearchItem.collapseActionView();
				} else {
					performSearch();
				}
			}

			@Override
			public void onQueryCleared( boolean onCloseButton ) {
				clearSearch();
				if ( onCloseButton ) {
					mSearchItem.collapseActionView();
				}
			}

			@Override
			public void onQueryFocusChanged( boolean hasFocus ) {
				// Leaving the field with no active query collapses the search item.
				if ( !hasFocus && TextUtils.isEmpty( mQuery ) ) {
					mSearchItem.collapseActionView();
				}
			}

			@Override
			public void onQueryTextChanged( CharSequence newText ) {
			}
		} );

		MenuItemCompat.setOnActionExpandListener( mSearchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand( MenuItem item ) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse( MenuItem item ) {
				// Collapsing always clears the search, so the unsearched list comes back.
				clearSearch();
				return true;
			}

		} );

		super.onCreateOptionsMenu( menu, inflater );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		if ( item.getItemId() == R.id.menu_sound ) {
			showAlertTonePicker();
		}
		return super.onOptionsItemSelected( item );
	}

	/**
	 * Stores the query and then loads at offset 0, which clears the rows and the previous search
	 * page before the results arrive; it then hides the keyboard.
	 */
	public void performSearch() {
		mQuery = mSearchField.getQuery().toString();
		loadMore( 0 );

		mSearchField.clearFocus();
		InputMethodManager imm = ( InputMethodManager )getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( mSearchField.getWindowToken(), 0 );
	}

	/**
	 * Restores the unsearched list from the store without a network request; with mQuery null,
	 * paging goes back to using mLastResponse.
	 */
	public void clearSearch() {
		mQuery = null;

		mAdapter.clear();
		mAdapter.addAll( PausedAlerts.get() );

		if ( mAdapter.isEmpty() ) {
			mEmptyFooter.setText( getString( R.string.empty_paused_alerts ) );
			mEmptyFooter.setVisibility( View.VISIBLE );
		} else {
			mEmptyFooter.setVisibility( View.GONE );
		}
	}

	public boolean isLoading() {
		return mLoading;
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {

	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
		// For example, with 20 rows and 10 visible starting at row 10, the list has hit the
		// bottom, and the next page is requested at the offset from the matching last response.
		if ( !isLoading() && hasMore()
				&& WidgetUtils.hasListHitBottom( firstVisibleItem, visibleItemCount, totalItemCount ) ) {
			boolean enabled = Me.get().isFriendAlertEnabled();
			if ( enabled ) {
				loadMore( getNextOffset() );
			}
		}
	}

	private boolean hasMore() {
		// No response in the current mode means nothing has been loaded yet, so more is assumed,
		// and getNextOffset then gives 0.
		return ( getLastResponse() == null || getLastResponse().hasMore() );
	}

	private PausedAlertsResponse getLastResponse() {
		boolean search = !TextUtils.isEmpty( mQuery );
		return ( search ) ? mLastSearchResponse : mLastResponse;
	}

	private int getNextOffset() {
		return ( getLastResponse() == null ) ? 0 : getLastResponse().getNextOffset();
	}

	private void showAlertTonePicker() {
		Intent intent = new Intent( RingtoneManager.ACTION_RINGTONE_PICKER );
		intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION );
		intent.putExtra( RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, PushUtils.getPushNotificationSound() );
		intent.putExtra( RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false );
		startActivityForResult( intent, 430 );
	}

	@Subscribe
	public void eventAlertSettingChanged( EventAlertSettingChanged event ) {
		boolean enabled = event.isFriendAlertEnabled();
		// Disabled: the loading footer is hidden and all rows are removed.
		if ( !enabled ) {
			WidgetUtils.hideLoadingFooter( mListView );
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		} else {
			loadMore( 0 );
			WidgetUtils.showLoadingFooter( mListView );
		}
		// Rebuilds the options menu, so the search item's visibility follows the new setting.
		getBanjoActivity().invalidateOptionsMenu();
	}

}
