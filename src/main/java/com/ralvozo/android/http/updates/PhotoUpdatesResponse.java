/*
 * After the parent builds the feed item list, removes every item without media from both the feed
 * items and the parsed updates, so photo requests produce lists that hold only media.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.util.CollectionUtils;

import java.util.Iterator;

public class PhotoUpdatesResponse extends SocialUpdatesResponse {

    @Override
    protected void doAfterParsing(final String requestQuery) {
        super.doAfterParsing(requestQuery);

        if (CollectionUtils.isEmpty(mFeedItems)) {
            return;
        }

        // Removal goes through the iterator so the list can shrink during traversal without a
        // ConcurrentModificationException.
        Iterator<FeedItem> iterator = mFeedItems.iterator();

        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            if (!item.hasMedia()) {
                iterator.remove();
                mUpdates.remove(item);
            }
        }
    }
}
