/*
 * Pairs a tab index with a query string; neither is checked, so any int or a null query passes
 * through.
 */
package com.ralvozo.android.event;

public class SearchTabIndexChangedEvent {

    private int mIndex;
    private String mQuery;

    public SearchTabIndexChangedEvent(int index, String query) {
        mIndex = index;
        mQuery = query;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getQuery() {
        return mQuery;
    }
}
