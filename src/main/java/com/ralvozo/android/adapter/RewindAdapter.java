/*
 * Feed adapter whose editorial rows have clickable images. It takes the parent's editorial view,
 * casts it to EditorialFeedListItem and turns image clicks on.
 */
package com.ralvozo.android.adapter;

import android.view.View;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.view.listitem.EditorialFeedListItem;

import java.util.List;

public class RewindAdapter extends FeedAdapter
{
    public RewindAdapter(BaseFragment fragment)
    {
        super(fragment);
    }

    public RewindAdapter(BaseFragment fragment, List<? extends FeedItem> feedItems)
    {
        super(fragment, feedItems);
    }

    @Override
    protected View getEditorialView(FeedItem item, View convertView)
    {
        // The cast relies on the parent returning an EditorialFeedListItem for editorial items.
        EditorialFeedListItem view = (EditorialFeedListItem) super.getEditorialView(item, convertView);
        view.setImageClickable(true);
        return view;
    }

}
