/*
 * Tablet dashboard that shows a trending-places list with a button-tile header and a trending
 * footer, and a search field inflated into a separate header container. The search field reports
 * text and focus changes back here; those either pass the query to the existing loader or restart
 * loader 0 with this fragment as callbacks. Configuration changes recompute the adapter's columns,
 * re-render the button tiles and rebuild the search header. Bus events replace the adapter's
 * tiles. This class disables onDeviceResume and the options menu.
 */
package com.ralvozo.android.fragment.places.tablet;

import android.content.res.Configuration;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.view.Menu;
import android.view.MenuInflater;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.adapter.SearchHistoryAdapter;
import com.ralvozo.android.api.events.DashboardResponse;
import com.ralvozo.android.events.EventConfigChanged;
import com.ralvozo.android.events.EventDashboardRefreshed;
import com.ralvozo.android.fragment.places.DashboardFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.BanjoSearchView;
import com.ralvozo.android.widget.DashboardHeader;
import com.squareup.otto.Subscribe;

import java.util.List;

public class DashboardTabletFragment extends DashboardFragment
        implements
        LoaderManager.LoaderCallbacks<Cursor>,
        BanjoArrayAdapter.OnObjectSelectionListener<Tile>,
        BanjoSearchView.SearchListener {
    /**
     * Holds the search header; updateHeaderView empties it before inflating, so it never holds
     * more than one header.
     */
    @InjectView(R.id.header_container)
    protected ViewGroup mHeaderContainer;

    @Override
    protected void setupViews(final View view) {
        // Footer and header go in before setAdapter below; older ListView versions reject header
        // views added after an adapter is set.
        addTrendingFooter();
        addButtonTileHeader();
        updateSearchField();

        mDashboardAdapter = getAdapter();
        mDashboardAdapter.setOnObjectSelectionListener(this);

        mTrendingPlacesList.setAdapter(mDashboardAdapter);

        mLoadingFooter.setVisibility(View.GONE);
    }

    private void updateSearchField() {
        mSearchField.setSearchIcon(R.drawable.icon_search_white);
        mSearchField.setSearchListener(this);
        mSearchField.setHint(R.string.place_search_placeholder);
        mSearchField.getTextField().setBackgroundResource(R.drawable.actionbar_text_field_blue);

        // Search history starts empty each time the field is set up.
        SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(getActivity(), CollectionUtils.<String> newArrayList());
        mSearchField.setAdapter(historyAdapter);

        // An empty query at setup either resets the running loader or starts loader 0, so results
        // load before the user types.
        onQueryTextChanged("");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDashboardAdapter.setNumColumns();

        // mResponse is null until a dashboard response exists; until then the header keeps its
        // current tiles.
        if (mResponse != null) {
            final List<Tile> buttonTiles = mResponse.getButtonTiles();
            mDashboardHeader.render(buttonTiles);
        }

        updateHeaderView();
    }

    protected void updateHeaderView() {
        mHeaderContainer.removeAllViews();

        // Inflating with the container as root attaches the layout and returns the container, so
        // findViewById locates the new search field inside it.
        mSearchField = (BanjoSearchView) LayoutInflater.from(getActivity())
                .inflate(R.layout.view_places_header, mHeaderContainer)
                .findViewById(R.id.search_field);

        // The new field is unconfigured, so its icon, hint, listener and adapter are applied
        // again.
        updateSearchField();
    }

    @Override
    protected void addButtonTileHeader() {
        mDashboardHeader = (DashboardHeader) LayoutInflater.from(getActivity())
                .inflate(R.layout.view_dashboard_header, null);
        // Inflated with no parent because the list owns it; true makes the header row selectable.
        mTrendingPlacesList.addHeaderView(mDashboardHeader, null, true);
    }

    @Override
    protected void onDeviceResume() {
        // do nothing
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mSearchField != null) {
            // Empties the field on leaving without submitting the query.
            mSearchField.setQuery(null, false);
        }
    }

    @Override
    public void onQueryTextChanged(final CharSequence query) {
        // An existing loader takes the new query; otherwise loader 0 is restarted with this
        // fragment as its callbacks.
        if (mLoader != null) {
            mLoader.setQuery(query);
        } else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onQueryCleared(final boolean empty) {
        if (empty) {
            // Focus is dropped only when clearing left the field empty.
            mSearchField.clearFocus();
        }
    }

    @Override
    public void onQueryFocusChanged(final boolean hasFocus) {
        if (hasFocus) {
            BanjoAnalytics.tagEvent(TAG, "Place Search Click");
            // Each focus gain restarts loader 0 and tags an analytics event.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // do nothing
    }

    @Override
    @Subscribe
    public void eventDashboardRefreshed(final EventDashboardRefreshed dashboardRefreshed) {
        final DashboardResponse response = dashboardRefreshed.getResponse();
        // A null response or an empty tile list leaves the tiles already shown.
        if (mDashboardAdapter != null && response != null && CollectionUtils.isNotEmpty(response.getTiles())) {
            mDashboardAdapter.replaceAll(response.getTiles());
        }
    }

    @Override
    @Subscribe
    public void eventConfigChanged(final EventConfigChanged ignored) {
        if (mResponse != null) {
            // Reapplies the last response's tiles so the adapter re-lays them under the new
            // configuration.
            mDashboardAdapter.replaceAll(mResponse.getTiles());
        }
    }
}
