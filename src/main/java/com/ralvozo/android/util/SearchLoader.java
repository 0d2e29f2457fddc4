/*
 * Cursor loader over the search history. setQuery stores the text and forces a reload, and
 * loadInBackground asks BanjoDataSource for the history that matches that query and the search
 * type fixed at construction.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.database.Cursor;

import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.model.sql.SearchTable;

/**
 * SearchLoader loads a cursor based on what a user is searching for
 */
public class SearchLoader extends SimpleCursorLoader {

    private SearchTable.SearchType mType;

    private CharSequence mQuery;

    public SearchLoader(Context context, SearchTable.SearchType type) {
        super(context);
        mType = type;
    }

    public void setQuery(CharSequence query) {
        mQuery = query;
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        return BanjoDataSource.getInstance().getSearchHistory(mQuery, mType);
    }
}
