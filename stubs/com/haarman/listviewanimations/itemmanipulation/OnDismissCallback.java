// Stand-in for ListViewAnimations' OnDismissCallback (served only as com.nhaarman): told which
// list positions were swiped away; it removes those rows itself.
package com.haarman.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);

    boolean canDismiss(int position);
}
