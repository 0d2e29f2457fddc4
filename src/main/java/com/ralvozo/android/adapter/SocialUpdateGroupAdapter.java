package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.List;

/**
 * Grid of the users who posted a group of updates, one square image per update.
 */
public class SocialUpdateGroupAdapter extends BanjoArrayAdapter<SocialUpdate> {

    public SocialUpdateGroupAdapter(Context context, List<SocialUpdate> updates) {
        super(context, updates, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new SocialUserImage(getContext());
        }

        // square cells, as wide as the grid's columns
        int size = ((GridView) parent).getColumnWidth();
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));

        ((SocialUserImage) convertView).setUser(getItem(position).getUser());
        return convertView;
    }
}
