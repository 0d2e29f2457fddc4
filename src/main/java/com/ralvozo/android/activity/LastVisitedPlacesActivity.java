/*
 * Lists the recent places held by BanjoDataSource, reloading them on a background task at each
 * resume and handing them to the adapter on the UI thread. A tap opens the entry and a long press
 * opens a context menu whose delete item removes that one place. The clear item in the options
 * menu empties the whole history once the user confirms. The clear item is visible only while the
 * adapter has rows, so every change to the rows calls invalidateOptionsMenu to rebuild the menu.
 */
package com.ralvozo.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.PlaceListAdapter;
import com.ralvozo.android.api.places.FavoritePlacesRequest;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.ArrayList;

public class LastVisitedPlacesActivity
    extends AbstractActivity
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Passed as the referrer to startPlace and startEvent for every tap in this list.
     */
    public static final String REFERRER = "last_visited_places";

    @InjectView(R.id.list)
    private ListView mListView;

    /**
     * Written on the background task and then read inside the posted UI runnable, so the adapter
     * only ever gets the list from the latest completed load.
     */
    protected ArrayList<? extends FavoritePlace> mRecentPlaces;
    private PlaceListAdapter mAdapter;
    /**
     * Set by the long press because onContextItemSelected receives only the menu item and not the
     * row; deleteContextPlace resets it to null.
     */
    protected FavoritePlace mContextPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_places);
        setTitle(R.string.last_visited_places);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // The adapter starts with no data; rows arrive from the load started in onResume.
        mAdapter = new PlaceListAdapter(this, null);
        mListView.setAdapter(mAdapter);
        // Without this registration the showContextMenu call in onItemLongClick would have no menu
        // to open.
        registerForContextMenu(mListView);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // load the recent places in the background, then show them on the UI thread
        BanjoDataSource.getInstance().executeAsync(new Runnable()
        {
            @Override
            public void run()
            {
                mRecentPlaces = BanjoDataSource.getInstance().getRecentPlaces();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mAdapter.replaceAll(mRecentPlaces);
                        // Rebuilding the menu here lets onCreateOptionsMenu re-check isEmpty, so
                        // the clear item follows the rows just loaded.
                        invalidateOptionsMenu();
                        // The empty view is attached only on the first load; later resumes find it
                        // already set and skip it.
                        if (mListView.getEmptyView() == null)
                        {
                            WidgetUtils.setEmptyView(mListView, R.string.empty_last_visited_places);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.clear, menu);
        MenuItem clearItem = menu.findItem(R.id.menu_clear);
        // Hidden when the list has no rows, for example after the history is cleared, since there
        // is nothing to clear.
        clearItem.setVisible(!mAdapter.isEmpty());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_clear)
        {
            clearHistory();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean result = false;
        // Only the delete item is handled here and marked as consumed; every other item goes to
        // the base class.
        if (item.getItemId() == R.id.menu_delete)
        {
            deleteContextPlace();
            result = true;
        }
        else
        {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.context_delete, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        BanjoAnalytics.tagEvent(TAG, "Place Click");

        FavoritePlace place = mAdapter.getItem(position);

        // A place with an empty resource id opens the place screen; any other place is opened as
        // an event.
        if (TextUtils.isEmpty(place.getResourceId()))
        {
            startPlace(place, REFERRER);
        }
        else
        {
            startEvent(place, REFERRER);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true consumes the long press, so the explicit showContextMenu call is what
        // opens the delete menu for the stored place.
        mContextPlace = mAdapter.getItem(position);
        mListView.showContextMenu();
        return true;
    }

    private void deleteContextPlace()
    {
        // The request, the local store and the adapter are all given the same place, so the row
        // disappears without waiting for another load.
        new FavoritePlacesRequest(mContextPlace.getId()).delete(null);
        BanjoDataSource.getInstance().removeRecentPlace(mContextPlace);
        mAdapter.remove(mContextPlace);

        invalidateOptionsMenu();
        // Cleared so a later menu action cannot act on a place that was already removed.
        mContextPlace = null;
    }

    private void clearHistory()
    {
        // Nothing is cleared until the user confirms; the listener then empties both the store and
        // the adapter and hides the clear item.
        showConfirmationDialog(R.string.clear_history_confirm, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                BanjoDataSource.getInstance().clearRecentPlaces();

                mAdapter.clear();
                invalidateOptionsMenu();
            }

        });
    }
}
