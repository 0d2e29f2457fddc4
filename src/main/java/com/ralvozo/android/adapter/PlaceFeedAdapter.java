/*
 * Reuses the feed adapter's rows for a place page. It puts a white list-item background on every
 * row and paints the loading footer white whenever its visibility changes.
 */
package com.ralvozo.android.adapter;

import android.graphics.Color;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.FeedItem;

import java.util.List;

public class PlaceFeedAdapter extends FeedAdapter
{

    public PlaceFeedAdapter(BaseFragment fragment, List<FeedItem> feedItems)
    {
        super(fragment, feedItems);
    }

    @Override
    protected View getView(final int position, final View convertView)
    {
        View view = super.getView(position, convertView);
        view.setBackgroundResource(R.drawable.background_list_item_white);
        return view;
    }

    @Override
    public void setLoadingFooterVisible(boolean visible)
    {
        super.setLoadingFooterVisible(visible);
        // The footer is coloured only when it exists. The parent call runs first, so the colour is
        // applied after the parent's changes.
        if (getLoadingFooter() != null)
        {
            getLoadingFooter().setBackgroundColor(Color.WHITE);
        }
    }
}
