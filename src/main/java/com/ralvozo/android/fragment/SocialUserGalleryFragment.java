/*
 * Full-screen gallery for one user's updates that starts from a single update and appends further
 * pages of that user's feed. Pages are requested by the offset from the last response, with the
 * inherited mLoading flag keeping one request at a time. Each page is also stored in UserFeed, and
 * the opening update survives recreation through saved state.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.users.UserFeedRequest;
import com.ralvozo.android.api.users.UserFeedResponse;
import com.ralvozo.android.model.UserFeed;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

public class SocialUserGalleryFragment extends TouchGalleryFragment {

    /**
     * Null until the first page arrives; supplies the next offset and whether more remain.
     */
    private UserFeedResponse mLastResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the opening update so getInitUpdate and getInitUpdateList have it after
            // recreation.
            Parcelable parcelable = savedInstanceState.getParcelable("extra.update");
            if (parcelable != null) {
                mSocialUpdate = (SocialUpdate) parcelable;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests the first page as soon as the view exists; nothing is sent while mUser is null.
        loadMoreUpdates();
    }

    @Override
    protected SocialUpdate getInitUpdate() {
        return mSocialUpdate;
    }

    @Override
    protected ArrayList<SocialUpdate> getInitUpdateList() {
        // The gallery starts with just the opening update; later pages are appended after it.
        return CollectionUtils.newArrayList(new SocialUpdate[]{mSocialUpdate});
    }

    @Override
    protected void loadMore() {
        // Skips the request while one is in flight or after the feed has reported its last page.
        if (!mLoading) {
            // before the first response there is always more to load
            boolean hasMore = true;
            if (mLastResponse != null && !mLastResponse.hasMore()) {
                hasMore = false;
            }

            if (hasMore) {
                loadMoreUpdates();
            }
        }
    }

    private void loadMoreUpdates() {
        if (mUser != null) {
            // The first page starts at offset 0; each later one uses the offset the previous
            // response returned.
            int offset = mLastResponse == null ? 0 : mLastResponse.getNextOffset();

            mLoading = true;
            UserFeedRequest request = new UserFeedRequest(mUser.getId(), offset);
            request.get(new AbstractRequest.RequestCallback<UserFeedResponse>() {
                @Override
                public void onRequestComplete(UserFeedResponse response, Exception e) {
                    if (response != null) {
                        ArrayList<SocialUpdate> updates = response.getUpdates();
                        if (updates != null) {
                            for (SocialUpdate update : updates) {
                                update.setUser(mUser);
                            }

                            addAll(updates);

                            // Also cached in UserFeed so other screens for this user see the
                            // loaded pages.
                            UserFeed.put(mUser, updates);
                        }
                        mLastResponse = response;
                    } else {
                        showNetworkError();
                    }
                    // Cleared on success and failure so paging can resume after an error.
                    mLoading = false;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the opening update.
        outState.putParcelable("extra.update", mSocialUpdate);
    }
}
