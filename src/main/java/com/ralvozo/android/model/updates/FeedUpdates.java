/*
 * Base for feeds keyed by one id that can merge polled items into the list already loaded while
 * keeping anchored items at their fixed positions.
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.model.node.Anchorable;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public abstract class FeedUpdates<T extends BaseRequest<FeedUpdatesResponse>> extends
    SocialUpdatesRequestModel<T, FeedUpdatesResponse> {

    private String mId;

    protected FeedUpdates(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public FeedUpdatesResponse getLastResponse() {
        return super.getLastResponse();
    }

    /**
     * Polled items go to the front; then every Anchorable item whose shouldAnchor() is true is
     * pulled out and put back at its own position, clamped to the list end. Example: with 6 items
     * left and a position of 9, the item is added at index 6. Items are reinserted in list order,
     * so each insertion shifts those after it.
     */
    public void onPolled(List<? extends FeedItem> items) {
        getUpdates().addAll(0, items);

        final List<Anchorable> anchorList = CollectionUtils.newArrayList();

        for (Iterator<FeedItem> iterator = getUpdates().iterator(); iterator.hasNext(); ) {
            final FeedItem feedItem = iterator.next();
            if (feedItem instanceof Anchorable) {
                final Anchorable anchorableFeedItem = (Anchorable) feedItem;
                if (anchorableFeedItem.shouldAnchor()) {
                    iterator.remove();
                    anchorList.add(anchorableFeedItem);
                }
            }
        }

        for (Anchorable a : anchorList) {
            getUpdates().add(Math.min(a.getPosition(), CollectionUtils.size(getUpdates())), (FeedItem) a);
        }
    }

}
