/*
 * Lists recent visits from an injected RecentHistory model, with paging, pull-to-refresh,
 * swipe-to-dismiss removal and taps that open a place or event feed. onCreate registers for model
 * callbacks and onDestroy unregisters. onViewCreated builds a RecentListAdapter, wraps it in a
 * SwipeDismissAdapter, and sets scroll and touch listeners that decide when a swipe may start.
 * Model callbacks replace or extend the adapter's rows, and onDismiss removes the swiped visit
 * from both the model and the adapter.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;
import butterknife.Optional;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.adapter.RecentListAdapter;
import com.ralvozo.android.http.RecentHistoryResponse;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.RecentVisit;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.SectionHeader;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;

import java.util.List;

import javax.inject.Inject;

public class RecentHistoryFragment extends BaseRefreshFragment
        implements OnModelUpdateListener<RecentHistory>, AdapterView.OnItemClickListener, OnDismissCallback {

    @Inject
    RecentHistory mRecentHistory;

    @InjectView(R.id.section_header)
    @Optional
    SectionHeader mSectionHeader;

    @InjectView(R.id.list)
    BanjoListView mListView;

    private RecentListAdapter mAdapter;
    /**
     * Starts true so swipes work before any scroll event; the scroll listener keeps it current.
     */
    private boolean mIsScrollStateIdle = true;

    /**
     * Width in pixels of the left strip where touches never reach the swipe handler; read from
     * R.dimen.padding_large in onViewCreated.
     */
    private int mSwipeOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecentHistory.registerListener(this, getSourceTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRecentHistory.unregisterListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built around getMostRecent and then filled with the history the model
        // already holds, so rows show before any load.
        mAdapter = new RecentListAdapter(this, mRecentHistory.getMostRecent());
        mAdapter.addAll(mRecentHistory.getRecentHistory());
        mSwipeOffset = getResources().getDimensionPixelSize(R.dimen.padding_large);

        // The swipe wrapper sits between the list and mAdapter; onDismiss and canDismiss below are
        // its callbacks.
        final SwipeDismissAdapter adapter = new SwipeDismissAdapter(mAdapter, this);

        adapter.setAbsListView(mListView);
        mListView.setAdapter(adapter);
        mListView.setPaginationListener(mRecentHistory);
        mListView.setOnItemClickListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                mIsScrollStateIdle = scrollState == SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        // Swipe-to-dismiss only past the left margin and while the list is not scrolling
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With an offset of 24 px, a touch at x=10 never reaches the swipe listener, and
                // neither does a touch while the list is scrolling. Returning false lets the list
                // handle every touch too, so taps and scrolls still work. Exceptions from the
                // swipe listener are printed and not rethrown.
                if (event.getX() > mSwipeOffset && mIsScrollStateIdle) {
                    try {
                        adapter.getSwipeDismissListViewTouchListener().onTouch(v, event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        if (mSectionHeader != null) {
            // The header shows only when hosted by DashboardActivity and is hidden elsewhere.
            mSectionHeader.setVisibility(getDashboardActivity() == null ? View.GONE : View.VISIBLE);
            mSectionHeader.render(MainDrawerItem.RECENT.getTitle());
        }
    }

    @Override
    public void onModelSuccess(RecentHistory model) {
        RecentHistoryResponse lastResponse = model.getLastResponse();
        List<RecentVisit> items = lastResponse.getItems();
        // Offset 0 replaces the rows; any later page is appended.
        if (lastResponse.getOffset() > 0) {
            mAdapter.addAll(items);
        } else {
            mAdapter.replaceAll(items);
        }
    }

    @Override
    public void onModelFailure(RecentHistory model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(RecentHistory model) {
        mAdapter.setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(RecentHistory model) {
        mAdapter.setLoadingFooterVisible(false);
        // Hides the footer first, then ends the base class's refresh state.
        onRefreshFinished();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Place place = mAdapter.getListItem(position).getPlace();

        // Visits without a place do nothing. isPlace picks the place feed and any other case the
        // event feed, and the tapped position is sent as the analytics value.
        if (place != null) {
            if (place.isPlace()) {
                BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyIndex("Place Click"), String.valueOf(position));
                new IntentBuilder(getActivity(), PlaceFeedActivity.class)
                        .withParcelable("extra.place", place)
                        .withReferrer(getTagName())
                        .startActivity(getActivity());
            } else {
                BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyIndex("Event Click"), String.valueOf(position));
                new IntentBuilder(getActivity(), EventFeedActivity.class)
                        .withParcelable("extra.place", place)
                        .withReferrer(getTagName())
                        .startActivity(getActivity());
            }
        }
    }

    @Override
    public void onRefresh() {
        mRecentHistory.refresh();
    }

    @Override
    protected boolean shouldRefresh(Bundle savedInstanceState) {
        // Also refreshes when the model holds no history, even if the base rule would skip it.
        return super.shouldRefresh(savedInstanceState) || CollectionUtils.isEmpty(mRecentHistory.getRecentHistory());
    }

    @Override
    public String getTagName() {
        return "Recent History View";
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Takes the first entry of reverseSortedPositions, which is the row's index when one row
        // is swiped. The visit is removed from the model and then from the adapter.
        RecentVisit item = mAdapter.getItem(reverseSortedPositions[0]);
        mRecentHistory.remove(item);
        mAdapter.remove(item);
    }

    @Override
    public boolean canDismiss(int position) {
        // Every row may be swiped away.
        return true;
    }

    private DashboardActivity getDashboardActivity() {
        // Null when hosted by any other activity, which hides the section header.
        return getActivity() instanceof DashboardActivity ? (DashboardActivity) getActivity() : null;
    }

}
