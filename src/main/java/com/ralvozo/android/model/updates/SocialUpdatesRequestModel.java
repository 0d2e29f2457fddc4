/*
 * Base for update feeds: the feed items from each response are appended to one shared list that
 * clear() empties, and hashtag counts are taken only from pages at offset 0.
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.updates.SocialUpdatesResponse;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;
import java.util.Map;

public abstract class SocialUpdatesRequestModel<T extends BaseRequest<K>, K extends SocialUpdatesResponse>
    extends BaseRequestModel<T, K> {

    /**
     * Null until a response with offset 0; later pages leave it unchanged.
     */
    private Map<String, Integer> mHashTags;

    protected List<FeedItem> mUpdates = CollectionUtils.<FeedItem>newArrayList();

    @Override
    protected void clear() {
        super.clear();
        mUpdates.clear();
    }

    @Override
    protected void onResponse(K response) {
        super.onResponse(response);
        if (response.getOffset() == 0) {
            //only get hashtags when the user refreshes
            mHashTags = response.getHashtags();
        }
        mUpdates.addAll(response.getFeedItems());
    }

    /**
     * Returns the live list, which FeedUpdates.onPolled edits in place.
     */
    public List<FeedItem> getUpdates() {
        return mUpdates;
    }

    public Map<String, Integer> getHashTags() {
        return mHashTags;
    }
}
