/*
 * Spinner adapter for friend radius options in which both the closed view and each dropdown row
 * are SettingSpinnerListItem views rendering the option at that position. Each method reuses a
 * view it is handed and builds a new one only when it gets null.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.model.enumeration.FriendNearbyRadius;
import com.ralvozo.android.view.listitem.SettingSpinnerListItem;

import java.util.List;

public class FriendNearbyRadiusSpinnerAdapter extends BanjoSpinnerAdapter<FriendNearbyRadius> {

    public FriendNearbyRadiusSpinnerAdapter(Context context, List<FriendNearbyRadius> items) {
        super(context, items);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Black text is set only on dropdown rows and only when they are created; a recycled
            // dropdown view keeps the color it got then.
            view = new SettingSpinnerListItem(getContext());
            ((SettingSpinnerListItem) view).setTextColor(android.R.color.black);
        }

        ((SettingSpinnerListItem) view).render(getItem(position));

        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new SettingSpinnerListItem(getContext());
        }

        ((SettingSpinnerListItem) view).render(getItem(position));

        return view;
    }
}
