/*
 * Lists favorite places below a fixed header row at position 0 that reads "last visited places".
 * Positions shift by one: position 1 shows the first place, and getItem returns null for the
 * header. The header and place rows use separate view types.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.FavoritePlace;

import java.util.ArrayList;

public class FavoritePlacesAdapter extends PlaceListAdapter {

    public FavoritePlacesAdapter(Context context, ArrayList<FavoritePlace> items) {
        super(context, items);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public FavoritePlace getItem(int position) {
        // Position 0 is the header and has no place; position n maps to place n - 1.
        return (position == 0) ? null : super.getItem(position-1);
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep a recycled header view, with its bold italic font and arrow
        // icon, from being reused for a place row.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.favorite_place_list_item, null);
        }

        FavoritePlace place = getItem(position);
        TextView placeNameTextView = (TextView)convertView.findViewById(R.id.place_name);

        if (position == 0) {
            placeNameTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
            placeNameTextView.setText(R.string.last_visited_places);
            placeNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_arrow, 0);
        } else {
            // place is non-null here because only position 0 returns null.
            placeNameTextView.setText(place.getRecentPlaceDisplayName());
        }
        return convertView;
    }

}
