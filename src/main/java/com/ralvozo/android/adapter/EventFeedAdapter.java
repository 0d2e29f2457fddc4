/*
 * Shows an event's feed items using the base feed rows plus a share bar, with an event-specific
 * empty message.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.SocialUpdateListItem;

import java.util.List;

public class EventFeedAdapter extends FeedAdapter {

    public EventFeedAdapter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public EventFeedAdapter(BaseFragment baseFragment, List<? extends FeedItem> list) {
        super(baseFragment, list);
    }

    @Override
    protected BaseListItem<FeedItem> createListItem() {
        // The base row is assumed to be a SocialUpdateListItem. The share bar is inflated once,
        // when a row is created, and recycled rows keep it.
        SocialUpdateListItem listItem = (SocialUpdateListItem) super.createListItem();
        listItem.inflateShareBar();
        return listItem;
    }

    @Override
    protected int getEmptyStringId() {
        return R.string.empty_feed_event;
    }

    
}
