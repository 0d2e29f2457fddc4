/*
 * Contract for feeds that must drop an update once it is deleted, with a shared delete action and
 * request code.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.model.node.update.SocialUpdate;

public interface FeedFragment {

    public static final String ACTION_UPDATE_DELETE = "action.feed.update.delete";
    public static final int REQUEST_UPDATE_DELETE = 300;

    void onUpdateDeleted(SocialUpdate socialUpdate);

}
