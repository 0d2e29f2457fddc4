/*
 * Binds each favorite place to a row from the favorite place list item layout, writing the place's
 * recent display name into the place name text view.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.FavoritePlace;

import java.util.List;

/**
 * One row per place, showing its display name.
 */
public class PlaceListAdapter extends BanjoArrayAdapter<FavoritePlace> {

    public PlaceListAdapter(Context context, List<? extends FavoritePlace> items) {
        super(context, items, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has none to recycle. A recycled row already holds
        // the place_name view and only gets its text replaced.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.favorite_place_list_item, null);
        }

        TextView placeNameTextView = (TextView) convertView.findViewById(R.id.place_name);
        placeNameTextView.setText(getItem(position).getRecentPlaceDisplayName());
        return convertView;
    }
}
