/*
 * Turns the flat tile list into rows. Each list position is one horizontal LinearLayout of
 * mColumnCount equally weighted TileViews, and column i of row p shows mList[p * mColumnCount +
 * i]. The column count comes from a resource integer and the row height from setRowHeight, and
 * both trigger a redraw. Clicks go to the listener set through setOnObjectSelectionListener, which
 * is looked up at click time, so it may be set after the rows are built. The static promptFavorite
 * is a separate helper that takes any BanjoArrayAdapter to redraw.
 */
package com.ralvozo.android.adapter.places;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.api.places.FavoritePlacesRequest;
import com.ralvozo.android.model.FavoritePlaces;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.node.BanjoFavoritePlace;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.TileView;

/**
 * Dashboard tiles of the older home screen, in rows of mColumnCount TileViews. A tap on a tile goes
 * to the selection listener.
 */
public class DashboardAdapter extends BanjoArrayAdapter<Tile> {

    /**
     * Tiles per row, read from resources. getCount divides by it, so it has to be positive before
     * the list asks for a count.
     */
    private int mColumnCount;
    /**
     * Row height in pixels. At 0 or less, getView leaves the row's layout params as they are.
     */
    private int mRowHeight;
    private OnObjectSelectionListener<Tile> mListener;

    public DashboardAdapter(Context context) {
        super(context);

        // Run here so that mColumnCount is set before the first getCount divides by it.
        setNumColumns();
    }

    public void setOnObjectSelectionListener(OnObjectSelectionListener<Tile> listener) {
        mListener = listener;
    }

    /**
     * Rereads the resource value and redraws, so the same tiles regroup into rows of the new
     * width.
     */
    public void setNumColumns() {
        mColumnCount = getContext().getResources().getInteger(R.integer.num_dashboard_columns);
        notifyDataSetChanged();
    }

    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
        notifyDataSetChanged();
    }

    /**
     * Counts rows, not tiles: 5 tiles in 2 columns give 3 rows, the last one short.
     */
    @Override
    public int getCount() {
        return (mList.size() + mColumnCount - 1) / mColumnCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have been built when the column count was higher. Its extra children
        // are removed so that only mColumnCount cells remain.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
        }
        if (row.getChildCount() > mColumnCount) {
            row.removeViews(mColumnCount, row.getChildCount() - mColumnCount);
        }
        if (mRowHeight > 0) {
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRowHeight));
        }

        for (int i = 0; i < mColumnCount; i++) {
            // A missing cell is appended when i reaches the child count. It lands at index i, so
            // getChildAt(i) below always finds it. Width 0 with weight 1 splits the row evenly.
            if (i == row.getChildCount()) {
                row.addView(new TileView(getContext()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TileView tileView = (TileView) row.getChildAt(i);

            // Example: with 3 columns, row 2 covers indexes 6, 7 and 8. With 7 tiles, indexes 7
            // and 8 are past the end and their cells are hidden.
            int index = position * mColumnCount + i;
            if (index >= mList.size()) {
                // INVISIBLE rather than GONE keeps the empty cells' share of the width, so a short
                // last row stays aligned with the columns above. Clearing the listener stops a
                // recycled cell from reporting the tile it showed before.
                tileView.setVisibility(View.INVISIBLE);
                tileView.setOnClickListener(null);
                continue;
            }

            final Tile tile = mList.get(index);
            // The index goes out with the tile's click analytics.
            tile.setIndex(index);
            tileView.setVisibility(View.VISIBLE);
            tileView.setTile(this, tile);
            // Each bind installs a new listener that captures this tile, so a recycled view always
            // reports the tile it shows now.
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onObjectSelected(DashboardAdapter.this, tile);
                    }
                }
            });
        }

        return row;
    }

    /**
     * Offers to add the place to the favorites; on yes it is stored, posted to favorite_places and
     * the adapter redrawn, so the tile loses its long-press.
     */
    public static void promptFavorite(final BanjoFavoritePlace favoritePlace, Context context, final String tag,
            final BanjoArrayAdapter adapter) {
        // The dialog has a single item, so any tap on a row favorites the place. Dismissing the
        // dialog adds nothing.
        new AlertDialog.Builder(context)
                .setTitle(favoritePlace.getRecentPlaceDisplayName())
                .setItems(new CharSequence[] { context.getString(R.string.add_to_favorites) },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BanjoAnalytics.tagEvent(tag, "Favorited", favoritePlace.getRecentPlaceDisplayName());
                                FavoritePlaces.put(favoritePlace);

                                // The paging constructor with offset 0 gives the plain
                                // favorite_places URL. The place is sent as name, lat and lon,
                                // plus resource_id only when that is non-empty.
                                FavoritePlacesRequest request = new FavoritePlacesRequest(0);
                                request.setParameter("name", favoritePlace.getRecentPlaceDisplayName());
                                request.setParameter("lat", favoritePlace.getLatitude());
                                request.setParameter("lon", favoritePlace.getLongitude());
                                if (!TextUtils.isEmpty(favoritePlace.getResourceId())) {
                                    request.setParameter("resource_id", favoritePlace.getResourceId());
                                }
                                request.post(null);

                                adapter.notifyDataSetChanged();
                            }
                        })
                .show();
    }
}
