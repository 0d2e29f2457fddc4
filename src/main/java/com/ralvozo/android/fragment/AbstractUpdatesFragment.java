package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractFeedUpdatesActivity;
import com.ralvozo.android.activity.AbstractTabsActivity;
import com.ralvozo.android.activity.AbstractUpdatesActivity;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Nullable;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.widget.BanjoListView;

import java.util.List;

/**
 * Base for update lists shown as tabs. It tracks whether this tab has been viewed yet and whether
 * it has new content to flag.
 */
public abstract class AbstractUpdatesFragment extends AbstractFragment {

    @InjectView(R.id.list)
    @Nullable
    protected BanjoListView mListView;

    public boolean mHasNewContent;
    public boolean mTabViewed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment whose tab was the last one shown starts as already viewed, so its first
        // onTabSelected does not scroll it back to the top.
        if (getActivity() instanceof AbstractTabsActivity) {
            AbstractTabsActivity activity = (AbstractTabsActivity) getActivity();
            if (activity.getLastTabIndex() == getTabIndex()) {
                mTabViewed = true;
            }
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    protected abstract int getTabIndex();

    /**
     * This cast throws ClassCastException if the host is not an AbstractUpdatesActivity.
     */
    public AbstractUpdatesActivity getUpdatesActivity() {
        return (AbstractUpdatesActivity) getActivity();
    }

    public AbstractFeedUpdatesActivity getFeedUpdatesActivity() {
        return (AbstractFeedUpdatesActivity) getActivity();
    }

    public boolean isLoading() {
        // A detached fragment reports that nothing is loading, which avoids calling through a null
        // activity.
        if (getActivity() != null) {
            return getUpdatesActivity().isLoading();
        }

        return false;
    }

    public void onTabReselected() {
        mHasNewContent = false;
        refreshTabs();
    }

    public void onTabSelected() {
        // Only the first selection scrolls to the top and clears the new-content flag. Later
        // selections keep the user's scroll position.
        if (!isTabViewed()) {
            smoothScrollToTop();
            mHasNewContent = false;
            refreshTabs();
        }

        mTabViewed = true;
    }

    public boolean isTabViewed() {
        return mTabViewed;
    }

    /**
     * Inserts the updates at the top of the list. The item that was at the top of the list before the insert is read in first, and after
     * inserting it is reinstated at its corresponding top padding.
     */
    protected void insertToTopPersistPosition(ListView listView, BanjoArrayAdapter adapter, List<SocialUpdate> updates) {
        // See what item is at the top of the list, along with its top padding
        int firstLoadedItemIndex = listView.getFirstVisiblePosition();
        Object firstLoadedItem = adapter.getItem(firstLoadedItemIndex);
        int headerViewsCount = listView.getHeaderViewsCount();
        // When the first visible position still falls inside the headers, the padding is read from
        // child 1 instead of child 0. For example, with one header and first visible position 0,
        // the row below the header is used.
        boolean lastLoadedItemInHeader = headerViewsCount > firstLoadedItemIndex;
        View firstView = lastLoadedItemInHeader ? listView.getChildAt(1) : listView.getChildAt(0);
        int topPadding = firstView == null ? 0 : firstView.getTop();

        // Add in our new updates
        int previousCount = adapter.getCount();
        adapter.insertAll(updates, 0);

        // Regardless of what item we were previously on, this ensures that we can persist our position to the new location of that item
        int newItemIndex = adapter.getList().indexOf(firstLoadedItem) + (lastLoadedItemInHeader ? headerViewsCount : 0);
        int numberOfItemsAdded = adapter.getCount() - previousCount + (lastLoadedItemInHeader ? headerViewsCount : 0);
        if (newItemIndex >= 0 || numberOfItemsAdded >= 0) {
            // indexOf returns -1 when the item is gone. In that case the old position is shifted
            // by the number of rows added.
            newItemIndex = newItemIndex == -1 ? (firstLoadedItemIndex + numberOfItemsAdded) : newItemIndex;
            listView.setSelectionFromTop(newItemIndex, topPadding);
        }
    }

    /**
     * This will add (or replace with) all of the incoming models while attempting to persist the scroll position of the item that was at the top of
     * the list. ListView.setSelectionFromTop(index, padding) is used to get back to the same spot where we left off.
     */
    protected void addAllAndPersistPosition(ListView listView, BanjoArrayAdapter adapter, List<SocialUpdate> updates, boolean addToTop) {
        // See what item is at the top of the list, along with its top padding
        int firstLoadedItemIndex = listView.getFirstVisiblePosition();
        Object firstLoadedItem = adapter.getItem(firstLoadedItemIndex);
        int headerViewsCount = listView.getHeaderViewsCount();
        boolean lastLoadedItemInHeader = headerViewsCount > firstLoadedItemIndex;
        View firstView = lastLoadedItemInHeader ? listView.getChildAt(1) : listView.getChildAt(0);
        int topPadding = (firstView == null) ? 0 : firstView.getTop();

        // Add in our new updates
        int previousCount = adapter.getCount();
        if (addToTop) {
            adapter.replaceAll(updates);
        } else {
            adapter.addAll(updates);
        }

        // Regardless of what item we were previously on, this ensures that we can persist our position to the new location of that item
        int newItemIndex = adapter.getList().indexOf(firstLoadedItem) + (lastLoadedItemInHeader ? headerViewsCount : 0);
        // A replace can shrink the list, so numberOfItemsAdded may be negative here.
        int numberOfItemsAdded = adapter.getCount() - previousCount + (lastLoadedItemInHeader ? headerViewsCount : 0);
        if (newItemIndex >= 0 || numberOfItemsAdded >= 0) {
            // If the item we were on is no longer in the list, offset the old top position by the number of items added
            newItemIndex = newItemIndex == -1 ? (firstLoadedItemIndex + numberOfItemsAdded) : newItemIndex;
            listView.setSelectionFromTop(newItemIndex, topPadding);
        }
    }

    @Override
    public boolean hasNewContent() {
        return mHasNewContent;
    }
}
