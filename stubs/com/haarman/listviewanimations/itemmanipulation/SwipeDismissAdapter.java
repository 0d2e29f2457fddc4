// Stand-in for ListViewAnimations' SwipeDismissAdapter (served only as com.nhaarman, without
// setEnabled): wraps an adapter; a row swiped sideways across a third of the list's width is
// reported to the OnDismissCallback, which removes it.
package com.haarman.listviewanimations.itemmanipulation;

import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public class SwipeDismissAdapter extends BaseAdapter {
    private final BaseAdapter mDecoratedBaseAdapter;
    private final OnDismissCallback mCallback;
    private AbsListView mListView;
    private boolean mEnabled = true;
    private float mDownX;
    private int mDownPosition = AdapterView.INVALID_POSITION;

    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownPosition = mListView.pointToPosition((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    int position = mDownPosition;
                    mDownPosition = AdapterView.INVALID_POSITION;
                    // Only the row pressed on ACTION_DOWN counts, and only the sideways distance
                    // between the press and the release is measured; there is no velocity test
                    // here.
                    if (mEnabled && position != AdapterView.INVALID_POSITION && mCallback.canDismiss(position)
                            && Math.abs(event.getX() - mDownX) > mListView.getWidth() / 3) {
                        // The row is reported the moment the finger lifts, with no slide or
                        // collapse animation, unlike the library, which animates the row away
                        // before calling onDismiss.
                        mCallback.onDismiss(mListView, new int[] { position });
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownPosition = AdapterView.INVALID_POSITION;
                    break;
            }
            return false;
        }
    };

    public SwipeDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
        mDecoratedBaseAdapter = baseAdapter;
        mCallback = callback;
    }

    public void setAbsListView(AbsListView listView) {
        mListView = listView;
        // The adapter takes the list's only OnTouchListener slot, so any listener set on the list
        // before this call is replaced.
        listView.setOnTouchListener(mTouchListener);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public View.OnTouchListener getSwipeDismissListViewTouchListener() {
        return mTouchListener;
    }

    public BaseAdapter getDecoratedBaseAdapter() {
        return mDecoratedBaseAdapter;
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDecoratedBaseAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }
}
