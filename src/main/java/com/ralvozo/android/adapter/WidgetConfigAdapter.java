/*
 * Lists dashboard tiles for widget configuration. Each row reuses a recycled WidgetConfigListItem
 * or creates one, then renders the tile at that position. The parent is given the fixed name
 * "Widget Config".
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.view.listitem.WidgetConfigListItem;

import java.util.List;

public class WidgetConfigAdapter extends BanjoArrayAdapter<DashboardTile>
{
    public WidgetConfigAdapter(final Context context, List<DashboardTile> tiles)
    {
        super(context, tiles, "Widget Config");
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup viewGroup)
    {
        // The cast fits because this adapter creates only WidgetConfigListItem rows.
        WidgetConfigListItem view = (WidgetConfigListItem) convertView;

        if (view == null)
        {
            view = new WidgetConfigListItem(getContext());
        }

        view.render(getItem(position));

        return view;
    }
}
