/*
 * Caches social update feeds for at most five users in a static LRU cache keyed by user id and
 * created on the first put. A put merges new updates into any cached feed, refreshing the place of
 * updates already present by equals, then sorts the feed newest first. Users that are null or have
 * an empty id are never stored or looked up.
 */
package com.ralvozo.android.model;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserFeed {
    private static final int MAX_CACHED_FEEDS = 5;
    private static LruCache<String, ArrayList<SocialUpdate>> sFeedCache;

    public static void put(SocialUser user, ArrayList<SocialUpdate> feed) {
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            if (sFeedCache == null) {
                sFeedCache = new LruCache<String, ArrayList<SocialUpdate>>(MAX_CACHED_FEEDS);
            }

            ArrayList<SocialUpdate> cached = sFeedCache.get(user.getId());
            if (cached == null) {
                // With nothing cached, the caller's own list is stored and then sorted in place,
                // so later changes through either reference are shared.
                cached = feed;
                sFeedCache.put(user.getId(), cached);
            } else {
                for (SocialUpdate update : feed) {
                    if (!cached.contains(update)) {
                        cached.add(update);
                    } else {
                        cached.get(cached.indexOf(update)).setPlace(update.getPlace());
                    }
                }
            }

            // Always sort
            Collections.sort(cached, new Comparator<SocialUpdate>() {
                @Override
                public int compare(SocialUpdate lhs, SocialUpdate rhs) {
                    // Negating compareTo reverses the order, so later creation times come first.
                    return lhs.getCreatedAt().compareTo(rhs.getCreatedAt()) * -1;
                }
            });
        }
    }

    public static void put(SocialUser user, SocialUpdate update) {
        ArrayList<SocialUpdate> updateList = new ArrayList<SocialUpdate>();
        updateList.add(update);
        put(user, updateList);
    }

    public static ArrayList<SocialUpdate> get(SocialUser user) {
        return (sFeedCache != null && user != null && !TextUtils.isEmpty(user.getId())) ? sFeedCache.get(user.getId()) : null;
    }

    public static void clear() {
        if (sFeedCache != null) {
            sFeedCache.evictAll();
        }
    }

}
