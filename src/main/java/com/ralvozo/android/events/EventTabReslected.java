/*
 * Bus event carrying a tab position, stored as its tab index.
 */
package com.ralvozo.android.events;

public class EventTabReslected {

    private int mTabIndex;

    public EventTabReslected(int position) {
        mTabIndex = position;
    }

    public int getTabIndex() {
        return mTabIndex;
    }

}
