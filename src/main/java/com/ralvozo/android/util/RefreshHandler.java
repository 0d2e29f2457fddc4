/*
 * Turns a SwipeRefreshLayout's refresh indicator on or off, and does nothing when the layout is
 * null.
 */
package com.ralvozo.android.util;

import android.support.v4.widget.SwipeRefreshLayout;

public class RefreshHandler {

    public void setRefreshComplete(SwipeRefreshLayout ptrLayout) {
        if (ptrLayout != null) {
            ptrLayout.setRefreshing(false);
        }
    }

    public void setRefreshing(SwipeRefreshLayout ptrLayout) {
        if (ptrLayout != null) {
            ptrLayout.setRefreshing(true);
        }
    }
}
