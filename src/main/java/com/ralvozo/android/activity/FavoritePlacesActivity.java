/*
 * Shows the user's favorites from the shared FavoritePlaces store, then refreshes that store in
 * the background. It fetches pages one after another and replaces the adapter contents after each
 * page. Row 0 is a fixed entry that opens the recently visited places screen. Other rows open
 * either a place or an event, depending on whether the item has a resource id. A long press on any
 * other row stores its favorite in mContextPlace and opens a delete context menu. The delete
 * handler sends a delete request and removes the item locally.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.FavoritePlacesAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.places.FavoritePlacesRequest;
import com.ralvozo.android.api.places.FavoritePlacesResponse;
import com.ralvozo.android.model.FavoritePlaces;
import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class FavoritePlacesActivity extends AbstractActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    //
    // member variables
    //

    private ListView mListView;
    /**
     * Filled from the store in onCreate and refilled in onResume, so changes made on other screens
     * show when the user returns.
     */
    private FavoritePlacesAdapter mAdapter;

    /**
     * True from the first page request until the server reports no more pages or a request fails.
     */
    private boolean mLoading;

    /**
     * Set by a long press just before the context menu opens, then read and cleared by
     * deleteContextPlace.
     */
    protected FavoritePlace mContextPlace;

    //
    // constants
    //

    public static final String REFERRER = "favorite_places";

    //
    // constructor/activity lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_places);
        setTitle(R.string.favorite_places);

        // view setup
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // add footers
        View divider = new View(this);
        divider.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
        // The divider footer is a plain view two pixels tall spanning the list width.
        divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2));
        // Passing false for isSelectable keeps taps on the footers from reaching onItemClick.
        mListView.addFooterView(divider, null, false);

        View footer = View.inflate(this, R.layout.view_favorites_footer, null);
        mListView.addFooterView(footer, null, false);

        // The adapter starts from the cached store, so the list has content before the network
        // fetch returns.
        mAdapter = new FavoritePlacesAdapter(this, FavoritePlaces.get());
        mListView.setAdapter(mAdapter);

        // async load
        loadMore(0);

        // context menu
        registerForContextMenu(mListView);
    }

    @Override
    protected void createGPlusHandler() {
        // do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding from the store on every resume reflects removals or additions made while
        // another screen was in front.
        mAdapter.clear();
        mAdapter.addAll(FavoritePlaces.get());
    }

    //
    // context menu
    //

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            // Only the delete item is handled here; any other id goes to the base class.
            case R.id.menu_delete:
                deleteContextPlace();
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_delete, menu);
    }

    //
    // async loading
    //

    private void loadMore(final int pageIndex) {
        // Set again on each chained call, so the flag stays true across the whole page chain.
        mLoading = true;

        // request the page at the given offset; further pages are chained from the callback
        FavoritePlacesRequest request = new FavoritePlacesRequest(pageIndex);
        request.get(new AbstractRequest.RequestCallback<FavoritePlacesResponse>() {

            @Override
            public void onRequestComplete(FavoritePlacesResponse response, Exception e) {
                if (response != null && response.getPlaces() != null) {
                    // store the loaded places
                    FavoritePlaces.putAll(response.getPlaces());

                    // update the adapter if it exists
                    if (mAdapter != null) {
                        // The adapter gets the whole merged store, not just this page, so earlier
                        // pages stay visible.
                        mAdapter.replaceAll(FavoritePlaces.get());
                    }

                    // check if we need to load more
                    if (response.hasMore()) {
                        // Chains the next page from the server's offset. For example, a page with
                        // next offset 20 and more to come calls loadMore(20), and so on until
                        // hasMore is false.
                        loadMore(response.getNextOffset());
                    } else {
                        mLoading = false;
                    }
                } else {
                    // A null response or null places list ends the chain; places stored from
                    // earlier pages are kept.
                    showNetworkError();
                    mLoading = false;
                }
            }
        });
    }

    //
    // events
    //

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // special case for first item - show all last visited
        if (position == 0) {
            BanjoAnalytics.tagEvent(TAG, "Last Visited Places Click");
            startRecentPlaces();
        } else {
            BanjoAnalytics.tagEvent(TAG, "Place Click");

            FavoritePlace item = mAdapter.getItem(position);

            // switch between place and event favorites
            if (TextUtils.isEmpty(item.getResourceId())) {
                // An empty resource id marks a plain place; a non-empty one is opened as an event.
                startPlace(item, REFERRER);
            } else {
                startEvent(item, REFERRER);
            }
        }
    }

    private void startRecentPlaces() {
        Intent intent = new Intent(this, LastVisitedPlacesActivity.class);
        startActivity(intent);
    }

    //
    // misc methods
    //

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // skip recent locations row
        if (position != 0) {
            // Row 0 never becomes a context target, yet true is returned for every row, so the
            // long press is always consumed.
            mContextPlace = mAdapter.getItem(position);
            mListView.showContextMenu();
        }
        return true;
    }

    private void deleteContextPlace() {
        // The delete request has a null callback, so the local removal below goes ahead without
        // waiting for the server's answer. mContextPlace must already be set by a long press.
        new FavoritePlacesRequest(mContextPlace.getId()).delete(null);
        FavoritePlaces.remove(mContextPlace);
        mAdapter.remove(mContextPlace);
        mContextPlace = null;
    }
}
