/*
 * Extends ListView with two scroll-driven jobs: asking a pagination listener to load more rows
 * near either end, and preloading images for rows just past the visible range in the scroll
 * direction. A private scroll listener, installed in onFinishInflate, forwards each event to any
 * client listener and then posts messages to a handler. The handler decides on preloads and
 * load-more calls, so that work runs after the scroll callback returns. Preload state is kept in
 * fields shared by the callback and the handler: the last preload anchor, the last first visible
 * row and the scroll direction. Drawing and touch handling catch exceptions and print them instead
 * of passing them on.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.BanjoSectionArrayAdapter;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.listener.PaginationListener;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;

public class BanjoListView extends ListView {

    /**
     * Number of rows preloaded past the visible edge, and also how far the view must scroll from
     * the last preload anchor before it preloads again.
     */
    public static final int PRELOAD_INTERVAL = 8;
    public static final String HEADER = "HEADER";
    public static final String FOOTER = "FOOTER";
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The client's listener; setOnScrollListener stores it here instead of replacing the internal
     * listener.
     */
    private OnScrollListener mScrollListener;
    private PaginationListener mPaginationListener;
    private ScrollHandler mScrollHandler;
    /**
     * First visible row at the last preload; -1 means no preload has run yet, which forces the
     * first one.
     */
    private int mLastPreload = -1;
    /**
     * First visible row from the previous image-preload message, used to work out the scroll
     * direction.
     */
    private int mLastFirstVisibleItem = -1;
    /**
     * Direction is taken as downward until the first visible row changes.
     */
    private boolean mScrollingDown = true;

    public BanjoListView(final Context context) {
        super(context);
        setScrollingCacheEnabled(false);
    }

    public BanjoListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setScrollingCacheEnabled(false);
    }

    public BanjoListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setScrollingCacheEnabled(false);
    }

    // swallow index errors raised while drawing children
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (final IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Catches any exception from drawing, not only index errors, and prints it so the frame
        // continues.
        try {
            super.draw(canvas);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // If the parent throws an array index error, the event is still reported as consumed by
        // returning true.
        boolean toReturn = true;
        try {
            toReturn = super.onTouchEvent(ev);
        } catch (final ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Created only here, so a list built in code rather than inflated has no handler and no
        // pagination or preloading; onDetachedFromWindow checks it for null.
        mScrollHandler = new ScrollHandler();

        // Calls the parent setter directly because this class overrides setOnScrollListener to
        // store only the client listener.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {

                // check for null
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(absListView, scrollState);
                }
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
                // check for null
                if (mScrollListener != null) {
                    mScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // Skipped while a load-more message is still queued, so a burst of scroll events
                // leaves at most one request pending.
                if (mPaginationListener != null && !mScrollHandler.hasMessages(ScrollHandler.MSG_LOAD_MORE)) {
                    final Message message = Message.obtain(null, ScrollHandler.MSG_LOAD_MORE);
                    // Direction 1 (towards the end) is tried before 0 (towards the start); arg1
                    // carries the chosen direction to loadMore.
                    if (mPaginationListener.shouldLoadMore(1)
                            && shouldTriggerLoadMore(firstVisibleItem, visibleItemCount, totalItemCount, 1)) {
                        message.arg1 = 1;
                        mScrollHandler.sendMessage(message);
                    } else if (mPaginationListener.shouldLoadMore(0)
                            && shouldTriggerLoadMore(firstVisibleItem, visibleItemCount, totalItemCount, 0)) {
                        message.arg1 = 0;
                        mScrollHandler.sendMessage(message);
                    }
                }

                // Drops any older image message that is still pending, so only the latest visible
                // range is handled.
                mScrollHandler.removeMessages(ScrollHandler.MSG_PRELOAD_IMAGES);
                // arg1 carries the first visible row and arg2 the visible row count.
                mScrollHandler.sendMessage(Message.obtain(null, ScrollHandler.MSG_PRELOAD_IMAGES, firstVisibleItem,
                        visibleItemCount));
            }
        });
    }

    /**
     * Schedules a delayed preload of up to PRELOAD_INTERVAL rows beyond the visible edge in the
     * current scroll direction, and records the first visible row as the new anchor.
     */
    private void triggerPreloads(final int firstVisibleItem, final int visibleItemCount) {
        final boolean wasScrollingDown = mScrollingDown;
        // Direction is unchanged when the first row stays the same; otherwise it is downward when
        // the first row increased.
        mScrollingDown = mLastFirstVisibleItem == firstVisibleItem ? mScrollingDown
                : mLastFirstVisibleItem < firstVisibleItem;

        // One past the last visible row; for example, a first row of 10 with 6 visible gives 16.
        final int lastVisibleItem = firstVisibleItem + visibleItemCount;

        // Preloads on a change of direction, on the first call, or after scrolling a full interval
        // past the last anchor.
        if (wasScrollingDown != mScrollingDown || mLastPreload < 0
                || hasScrolledBeyondPreviousRange(firstVisibleItem, lastVisibleItem)) {
            final BanjoArrayAdapter adapter = getBanjoAdapter();
            if (adapter != null) {
                int last = 0, first = 0;
                final int maxIndex = adapter.getList().size();

                // Scrolling down with a visible end of 16 and 100 items gives rows 16 to 24; both
                // ends are clamped to the last index.
                if (mScrollingDown) {
                    first = Math.min(lastVisibleItem, maxIndex - 1);
                    last = Math.min(first + PRELOAD_INTERVAL, maxIndex - 1);
                } else {
                    // Scrolling up with a first visible row of 20 gives rows 11 to 19, clamped at
                    // 0.
                    last = Math.max(firstVisibleItem - 1, 0);
                    first = Math.max(last - PRELOAD_INTERVAL, 0);
                }
                // Replaces any pending preload and waits 800 ms, so a burst of triggers within
                // that time runs only the last range.
                mScrollHandler.removeMessages(ScrollHandler.MSG_PRELOAD);
                mScrollHandler.sendMessageDelayed(mScrollHandler.obtainMessage(ScrollHandler.MSG_PRELOAD, first, last),
                        800);
                // The anchor is always the first visible row, even when scrolling up.
                mLastPreload = firstVisibleItem;
            }
        }
    }

    /**
     * With an anchor of 10, this is true scrolling down once the visible end reaches 18, and
     * scrolling up once the first row drops to 2 or below.
     */
    private boolean hasScrolledBeyondPreviousRange(final int firstVisibleItem, final int lastVisibleItem) {
        boolean toReturn = false;
        if (mScrollingDown) {
            if (mLastPreload + PRELOAD_INTERVAL <= lastVisibleItem) {
                toReturn = true;
            }
        } else {
            if (mLastPreload - PRELOAD_INTERVAL >= firstVisibleItem) {
                toReturn = true;
            }
        }

        return toReturn;
    }

    public void setPaginationListener(final PaginationListener paginationListener) {
        mPaginationListener = paginationListener;
    }

    /**
     * @deprecated pagination will not work if the pagination listener is setup using this function
     */
    @Deprecated
    public PaginationListener getPaginationListener() {
        return mPaginationListener;
    }

    @Override
    public void setOnScrollListener(final OnScrollListener l) {
        // Stored rather than passed to the parent; the internal listener forwards every scroll
        // event to it.
        mScrollListener = l;
    }

    /**
     * Returns true when the visible rows are within a margin of the requested end; the margin is
     * twice the visible count, but at least 5.
     */
    private boolean shouldTriggerLoadMore(final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount, final int direction) {
        boolean toReturn = true;
        final int numberHeadersAndFooters = getHeaderViewsCount() + getFooterViewsCount();

        // False when only header and footer rows exist or when every row already fits on screen.
        if (totalItemCount - numberHeadersAndFooters > 0 && visibleItemCount < totalItemCount) {
            if (direction == 1) {
                // With 5 visible rows out of 40, the margin is 10, so this triggers once the first
                // visible row reaches 25 (25 + 5 is no longer below 30).
                final int loadNumber = Math.max(visibleItemCount * 2, 5);

                if (firstVisibleItem + visibleItemCount < totalItemCount - loadNumber) {
                    toReturn = false;
                }
            } else {

                // Triggers while the first visible row is at most the margin, for example row 10
                // or earlier when 5 rows are visible.
                if (firstVisibleItem > Math.max(visibleItemCount * 2, 5)) {
                    toReturn = false;
                }
            }
        } else {
            toReturn = false;
        }

        return toReturn;
    }

    /**
     * Finds a BanjoArrayAdapter given directly, inside the HeaderViewListAdapter that ListView
     * uses when headers or footers exist, or decorated by a SwipeDismissAdapter; otherwise returns
     * null.
     */
    public BanjoArrayAdapter getBanjoAdapter() {
        BanjoArrayAdapter<?> adapter = null;

        // try them all
        final ListAdapter listAdapter = getAdapter();
        if (listAdapter instanceof BanjoArrayAdapter) {
            adapter = (BanjoArrayAdapter<?>) listAdapter;
        } else if (listAdapter instanceof HeaderViewListAdapter) {
            final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
            if (headerViewListAdapter.getWrappedAdapter() instanceof BanjoArrayAdapter) {
                adapter = (BanjoArrayAdapter<?>) headerViewListAdapter.getWrappedAdapter();
            }
        } else if (listAdapter instanceof SwipeDismissAdapter) {
            adapter = (BanjoArrayAdapter<?>) ((SwipeDismissAdapter) listAdapter).getDecoratedBaseAdapter();
        }

        return adapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // we don't need to continue to preload things
        if (mScrollHandler != null) {
            // Only pending range preloads are removed; queued image and load-more messages can
            // still run.
            mScrollHandler.removeMessages(ScrollHandler.MSG_PRELOAD);
        }
    }

    /**
     * Turns a list position into a data item by first removing the list's header views and then,
     * for a BanjoHeaderFooterAdapter, its own leading rows; positions outside its first-to-last
     * item range give null.
     */
    @Override
    public Object getItemAtPosition(final int position) {
        // if the positon is negative (a header) then
        // we shouldn't be looking for a banjo item
        int newPosition = position - getHeaderViewsCount();

        // this can be either a BanjoArrayApdater
        // or a SectionArrayAdapter which extends it
        final BanjoArrayAdapter adapter = getBanjoAdapter();
        Object toReturn = null;
        if (adapter != null) {
            if (newPosition >= 0) {
                // the newPosition is actually the raw position
                // so remove the headers/footers/section first items
                if (adapter instanceof BanjoHeaderFooterAdapter) {
                    final BanjoHeaderFooterAdapter headerAdapter = (BanjoHeaderFooterAdapter) adapter;

                    if (newPosition >= headerAdapter.getFirstItemIndex()
                            && newPosition <= headerAdapter.getLastItemIndex()) {
                        // For example, with two list headers and a first item index of 1, position
                        // 5 becomes 3 and then 2.
                        final int adjustedPosition = newPosition - headerAdapter.getFirstItemIndex();

                        if (adapter instanceof BanjoSectionArrayAdapter) {
                            // we have to check if this section adapter has a
                            // custom interleaved item or if we just return section
                            // title
                            final BanjoSectionArrayAdapter sectionAdapter = (BanjoSectionArrayAdapter) adapter;

                            // the adjusted position
                            toReturn = sectionAdapter.getItemAtPosition(adjustedPosition);

                            // if there wasn't a mapped position just return the
                            // section title
                            if (toReturn == null) {
                                toReturn = sectionAdapter.getTitle(adjustedPosition);
                            }
                        } else {
                            // just return the object at the adjusted position
                            toReturn = adapter.getItem(adjustedPosition);
                        }
                    }
                } else {
                    // this is a normal adapter so we can just return it without
                    // referencing the header/footer translations
                    toReturn = adapter.getItem(newPosition);
                }
            }
        }
        return toReturn;
    }

    // ----------------------------------------------------------------------
    // INNER AND ANONYMOUS CLASSES, INTERFACES AND ENUMS
    // ----------------------------------------------------------------------

    private class ScrollHandler extends Handler {

        /**
         * MSG_LOAD_MORE carries the direction in arg1, MSG_PRELOAD_IMAGES the first visible row
         * and count, and MSG_PRELOAD the first and last rows of the range.
         */
        public static final int MSG_LOAD_MORE = 300;
        public static final int MSG_PRELOAD_IMAGES = 200;
        public static final int MSG_PRELOAD = 100;

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_PRELOAD:
                    // The list can change during the 800 ms delay, so the end of the range is
                    // checked again against the current size.
                    if (getBanjoAdapter() != null && msg.arg2 < getBanjoAdapter().getList().size()) {
                        final ImageLoader loader = ImageLoader.get();
                        // Cancels earlier preloads before asking the adapter to preload the items
                        // in the new range.
                        loader.cancelPreloads();

                        getBanjoAdapter().doPreloads(getBanjoAdapter().getPreloadList(msg.arg1, msg.arg2));

                    }
                    break;
                case MSG_PRELOAD_IMAGES:
                    final int firstVisibleItem = msg.arg1;
                    final int visibleItemCount = msg.arg2;

                    if ((getBanjoAdapter() != null ? getBanjoAdapter().getList().size() : 0) > 0) {
                        // Nothing is scheduled again for the current anchor row;
                        // mLastFirstVisibleItem is updated afterwards so that triggerPreloads
                        // compares against the previous event.
                        if (firstVisibleItem != mLastPreload) {
                            triggerPreloads(firstVisibleItem, visibleItemCount);
                        }

                        mLastFirstVisibleItem = firstVisibleItem;
                    }
                    break;
                case MSG_LOAD_MORE:
                    // Read once into a local, so the null check and the call use the same
                    // listener.
                    final PaginationListener listener = mPaginationListener;
                    if (listener != null) {
                        final int direction = msg.arg1;
                        listener.loadMore(direction);
                    }
                    break;
            }
        }
    }
}
