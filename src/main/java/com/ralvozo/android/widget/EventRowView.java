/*
 * Reuses its TileView children across renders, trimming or appending them so there is one per
 * column. It then fills each tile, hides it, or wires its tap to open the event with its position
 * in the grid.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvozo.android.activity.EventsTabsActivity;
import com.ralvozo.android.adapter.EventsAdapter;
import com.ralvozo.android.model.EventRow;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.analytics.AnalyticsUtil;
import com.ralvozo.android.view.TileView;

import java.util.List;

/**
 * One row of event tiles, one per column; columns without an event stay empty. A tap on a tile
 * opens its event.
 */
public class EventRowView extends LinearLayout {

    public EventRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void render(final EventRow eventRow, final EventsAdapter adapter) {
        List<SocialEvent> events = eventRow.getEvents();
        if (getChildCount() > eventRow.getColumnCount()) {
            removeViews(eventRow.getColumnCount(), getChildCount() - eventRow.getColumnCount());
        }

        for (int i = 0; i < eventRow.getColumnCount(); i++) {
            // Reaching an i equal to the child count means this column has no tile yet. Width 0
            // with weight 1 shares the row evenly among the columns.
            if (i == getChildCount()) {
                addView(new TileView(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            TileView tile = (TileView) getChildAt(i);

            if (i >= events.size()) {
                // INVISIBLE keeps the empty column's space, so tiles line up with those in full
                // rows. Clearing the listener stops a reused tile from opening an old event.
                tile.setVisibility(View.INVISIBLE);
                tile.setOnClickListener(null);
                continue;
            }

            final SocialEvent event = events.get(i);
            // The position counts across rows: row 2 with 3 columns, at column 1, gives 2 * 3 + 1
            // = 7.
            final int index = eventRow.getRowNumber() * eventRow.getColumnCount() + i;
            tile.setVisibility(View.VISIBLE);
            tile.renderEvent(adapter, event, adapter.getLoadPolicy());
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventsTabsActivity.startWithEvent(getContext(), event,
                            AnalyticsUtil.getEventParam(eventRow.getSubcategoryId(), index), adapter.getDate());
                }
            });
        }
    }
}
