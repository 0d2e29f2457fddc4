/*
 * Declares the search view operations the app calls, using the support SearchView's close and
 * query text listener types, so callers can depend on this interface instead of a concrete widget.
 */
package com.ralvozo.android.view.listener;

import android.content.Context;
import android.support.v7.widget.SearchView;

public interface BanjoSearchView {

    void clearFocus();

    Context getContext();

    CharSequence getQuery();

    void setIconified(boolean iconify);

    void setImeOptions(int imeOptions);

    void setInputType(int inputType);

    void setOnCloseListener(SearchView.OnCloseListener listener);

    void setOnQueryTextListener(SearchView.OnQueryTextListener listener);

    void setQuery(CharSequence query, boolean submit);

    void setQueryHint(CharSequence hint);
}
