/*
 * Adapter of event tiles: each shows the cached event image, the event name over a translucent
 * black background, and a friend count badge. Tile size is optional. Once setTileDimension has set
 * both width and height above zero, each bound row's tile_container gets exactly those pixels;
 * until then the layout's own size stays. Only rows bound after the call pick up the size.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.widget.imageview.BanjoImageView;

import java.util.List;

public class EventTileAdpater extends BanjoArrayAdapter<SocialEvent> {

    /**
     * Both start at 0, which means no explicit tile size.
     */
    public int mEventsTileHeight;
    public int mEventsTileWidth;

    public EventTileAdpater(Context context, List<SocialEvent> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.events_tile_view, null);
        }

        SocialEvent event = getItem(position);
        render(convertView, event);

        return convertView;
    }

    private void render(View convertView, SocialEvent event) {
        BanjoImageView eventImage = (BanjoImageView) convertView.findViewById(R.id.event_image);

        ImageCache.loadUrl(event.getImageUrl()).into(eventImage);

        TextView eventTitle = (TextView) convertView.findViewById(R.id.title);
        eventTitle.setText(event.getName());

        TextView eventCount = (TextView) convertView.findViewById(R.id.friend_count);
        int friendsCount = event.getFriendsCount();
        // A count of 0 or below hides the badge; a count of 3 shows "3".
        if (friendsCount > 0) {
            eventCount.setText(String.valueOf(friendsCount));
            eventCount.setVisibility(View.VISIBLE);
        } else {
            eventCount.setVisibility(View.GONE);
        }

        // Both values must be positive: 300 by 0, for example, keeps the layout's size.
        if (mEventsTileWidth > 0 && mEventsTileHeight > 0) {
            LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(mEventsTileWidth, mEventsTileHeight);
            convertView.findViewById(R.id.tile_container).setLayoutParams(tileParams);
        }

        eventTitle.setBackgroundResource(R.color.transparent_black_background);
    }

    /**
     * Stores the size only and does not redraw; rows already shown keep their old size until they
     * are bound again.
     */
    public void setTileDimension(int width, int height) {
        mEventsTileWidth = width;
        mEventsTileHeight = height;
    }
}
