/*
 * Shows search history strings as plain list rows using the search_history_list_item layout.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralvozo.android.R;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<String> {

    private static final String TAG = SearchHistoryAdapter.class.getSimpleName();

    public SearchHistoryAdapter(Context context, List<String> history) {
        // toArray copies the history at construction, so later changes to the passed list do not
        // reach the adapter.
        super(context, R.layout.search_history_list_item, history.toArray(new String[0]));
    }
}
