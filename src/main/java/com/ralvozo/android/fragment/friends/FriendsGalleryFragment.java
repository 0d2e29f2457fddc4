/*
 * Shows friend updates as a gallery tab fed only by the EventFriendFeedUpdated lists posted by the
 * friends feed; loadMore does nothing here. Each event inserts new and then previous updates at
 * the top of the adapter, hides the loading footer and switches the empty footer. The tab's
 * new-content flag is raised only when a new update carries an image or video URL. mWasAtTop
 * records whether the list sat at the top when an event arrived, which onFirstPositionAppear uses
 * to decide whether to post a reselect.
 */
package com.ralvozo.android.fragment.friends;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventFriendFeedCleared;
import com.ralvozo.android.events.EventFriendFeedUpdated;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.AbstractGalleryFragment;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.WidgetUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FriendsGalleryFragment extends AbstractGalleryFragment implements FragmentManager.OnBackStackChangedListener {

    private boolean mWasAtTop;

    @Override
    protected int getTabIndex() {
        return 1;
    }

    @Subscribe
    public void fragmentsUpdatesCleared(EventFriendFeedCleared ignored) {
        updatesCleared();
    }

    @Subscribe
    public void fragmentsUpdated(EventFriendFeedUpdated fragmentsUpdated) {

        // Once raised, the flag is not searched for again or lowered here.
        if (!mHasNewContent) {
            mHasNewContent = hasMediaUpdate(fragmentsUpdated.getNewUpdates());
            refreshTabs();
        }

        mWasAtTop = mListView.getFirstVisiblePosition() == 0;

        final List<SocialUpdate> newUpdates = fragmentsUpdated.getNewUpdates();
        // Previous updates follow the new ones, and the combined list goes in at position 0: new
        // [a] with previous [b, c] puts a, b, c at the top of the list.
        newUpdates.addAll(fragmentsUpdated.getPreviousUpdates());

        mAdapter.insertAll(newUpdates, 0);


        WidgetUtils.hideLoadingFooter(mListView);

        if (!mAdapter.isEmpty()) {
            mEmptyFooter.setVisibility(View.GONE);
        } else {
            mEmptyFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true at the first update whose image or video URL is non-empty; an empty list
     * returns false.
     */
    protected boolean hasMediaUpdate(List<SocialUpdate> newUpdates) {
        for (SocialUpdate update : newUpdates) {
            String imageUrl = update.getImageUrl();
            String videoUrl = update.getVideoUrl();

            if (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(videoUrl)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike the feed tab, reacts to every reselect event whatever its tab index.
     */
    @Override
    @Subscribe
    public void eventTabReselected(EventTabReslected tabReslected) {
        onTabReselected();
    }

    @Override
    public void loadMore() {
    }

    @Override
    public boolean shouldLoadMore() {
        return false;
    }

    @Override
    public void onFirstPositionAppear() {
        // When the list was at the top as the last update arrived, the first appearance only
        // resets mWasAtTop; later appearances with content post a reselect for this tab.
        if (!mAdapter.isEmpty() && !mWasAtTop) {
            BusProvider.post(new EventTabReslected(getTabIndex()));
        } else {
            mWasAtTop = false;
        }
    }

    public void clearChoice() {
        mListView.clearChoices();
        mListView.requestLayout();
    }

    /**
     * An empty back stack means no detail is shown any more, so the checked row is cleared.
     */
    @Override
    public void onBackStackChanged() {
        int backStackCount = getBanjoActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 0) {
            clearChoice();
        }
    }

    @Override
    public int getEmptyFooterResId() {
        return R.string.empty_friend_feed;
    }

}
