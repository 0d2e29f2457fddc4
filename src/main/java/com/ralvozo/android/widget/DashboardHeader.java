/*
 * Each render removes every row and builds the rows again, one ButtonTileRow for each group of up
 * to three tiles, in list order.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvozo.android.model.Tile;

import java.util.List;

/**
 * Dashboard list header: the button tiles, laid out in ButtonTileRows of TILES_PER_ROW.
 */
public class DashboardHeader extends LinearLayout {

    /**
     * The number of tile buttons in view_button_tile_row.
     */
    private static final int TILES_PER_ROW = 3;

    public DashboardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void render(List<Tile> tiles) {
        // Old rows are dropped first, so a null list leaves the header empty rather than showing
        // stale tiles.
        removeAllViews();
        if (tiles == null) {
            return;
        }

        for (int i = 0; i < tiles.size(); i += TILES_PER_ROW) {
            // The last row may be short. Seven tiles give rows of 3, 3 and 1, because min caps the
            // end of the sublist at the list size.
            List<Tile> rowTiles = tiles.subList(i, Math.min(i + TILES_PER_ROW, tiles.size()));
            ButtonTileRow row = new ButtonTileRow(getContext());
            row.render(rowTiles.toArray(new Tile[rowTiles.size()]));
            addView(row);
        }
    }
}
