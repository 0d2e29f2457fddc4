/*
 * ListView that turns off the scrolling cache, swallows drawing exceptions and drives pagination
 * from scroll events. After inflation it installs its own scroll listener on the base class. The
 * public setOnScrollListener only stores the caller's listener, and the internal one forwards each
 * event to it before telling the adapter about flings, asking the PaginationListener to load more
 * at the bottom and reporting when the first row shows.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.listener.PaginationListener;
import com.ralvozo.android.util.WidgetUtils;

public class BanjoListView extends ListView {

    private PaginationListener mPaginationListener;
    private OnScrollListener mScrollListener;

    public BanjoListView(Context context) {
        super(context);
        setScrollingCacheEnabled(false);
    }

    public BanjoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollingCacheEnabled(false);
    }

    public BanjoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScrollingCacheEnabled(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A failed child draw does not crash the app, but the rest of that dispatch is lost for
        // the frame.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // ignore index errors raised while drawing children
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            // Any other drawing exception is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Pagination, fling tracking and the stored caller listener all depend on this listener,
        // which is installed only when the view is inflated from layout XML.
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(absListView, scrollState);
                }

                BanjoArrayAdapter<?> adapter = getBanjoAdapter();

                // tell the adapter whether the list is currently flinging
                if (adapter != null) {
                    // flinging is true only during SCROLL_STATE_FLING and false for idle and touch
                    // scrolling.
                    adapter.setFlinging(scrollState == OnScrollListener.SCROLL_STATE_FLING);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (mScrollListener != null) {
                    mScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }

                // Loads only when the listener asks for more, WidgetUtils judges the list to be at
                // the bottom, and the device is connected. Unless shouldLoadMore turns false, each
                // further scroll event at the bottom calls loadMore again.
                if (mPaginationListener != null && mPaginationListener.shouldLoadMore()
                        && WidgetUtils.hasListHitBottom(BanjoListView.this, firstVisibleItem, visibleItemCount, totalItemCount) && BanjoApplication.isConnected()) {
                    mPaginationListener.loadMore();
                }

                if (mPaginationListener != null && absListView.getFirstVisiblePosition() == 0) {

                    // skip calls where all values are 0
                    if (firstVisibleItem != 0 || visibleItemCount != 0 || totalItemCount != 0) {
                        mPaginationListener.onFirstPositionAppear();
                    }
                }
            }

        });
    }

    /**
     * Returns the BanjoArrayAdapter on this list, unwrapping the HeaderViewListAdapter that
     * ListView uses once header or footer views are added; null for any other adapter or none.
     */
    public BanjoArrayAdapter<?> getBanjoAdapter() {
        BanjoArrayAdapter<?> adapter = null;
        ListAdapter baseAdapter = getAdapter();

        if (baseAdapter instanceof BanjoArrayAdapter) {
            adapter = (BanjoArrayAdapter<?>) baseAdapter;

        } else if (baseAdapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = ((HeaderViewListAdapter) baseAdapter);

            if (headerAdapter.getWrappedAdapter() instanceof BanjoArrayAdapter) {
                adapter = (BanjoArrayAdapter<?>) headerAdapter.getWrappedAdapter();
            }
        }
        return adapter;
    }

    public void setPaginationListener(PaginationListener paginationListener) {
        mPaginationListener = paginationListener;
    }

    @Deprecated
    public PaginationListener getPaginationListener() {
        return mPaginationListener;
    }

    /**
     * Does not call super: the caller's listener is only kept here and fed by the internal
     * listener from onFinishInflate.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

}
