/*
 * Connects a search view to a SearchHandler and passes typed text, cleared text and submitted
 * queries to the handler, which runs the OnSearchListener callbacks. One of the init overloads
 * must run before the view accessors, because they all use the view that init stores. init hands
 * the listener and the delay and minimum character values from Options to the handler. setQuery
 * lowers the mShouldHandleTextChange guard around a programmatic query, so the text change it
 * fires starts no search. destroy drops the view and the handler's listener.
 */
package com.ralvozo.android.provider;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listener.BanjoSearchView;
import com.ralvozo.android.view.widget.ActionBarSearchView;

public class SearchProvider {

    private final SearchHandler mSearchHandler;

    private BanjoSearchView mSearchView;
    //guard flag since setting the query will trigger the onQueryTextChange
    private boolean mShouldHandleTextChange;

    public SearchProvider() {
        mSearchHandler = new SearchHandler();
    }

    public SearchProvider(final SearchHandler searchHandler) {
        mSearchHandler = searchHandler;
    }

    /**
     * init method
     */
    public void init(final MenuItem menuItem, final OnSearchListener onSearchListener) {
        init(menuItem, new Options(), onSearchListener);
    }

    /**
     * init a menu item
     */
    public void init(final MenuItem menuItem, final Options options, final OnSearchListener onSearchListener) {
        // The menu item's action view must be an ActionBarSearchView, otherwise the cast throws
        // ClassCastException.
        final ActionBarSearchView searchView = (ActionBarSearchView) MenuItemCompat.getActionView(menuItem);
        init(searchView, options, onSearchListener);
    }

    /**
     * Init search, accepts the interface views it expects to interact with
     */
    public void init(final BanjoSearchView searchView, final OnSearchListener onSearchListener) {
        init(searchView, new Options(), onSearchListener);
    }

    /**
     * Init search, accepts the interface views it expects to interact with
     *
     * @param searchView
     * @param options
     * @param onSearchListener
     */
    public void init(final BanjoSearchView searchView, final Options options, final OnSearchListener onSearchListener) {
        // Stored before the listener is attached because the submit callback reads this field, not
        // the parameter.
        mSearchView = searchView;
        mSearchHandler.setCallbackListener(onSearchListener);
        // The values are handed over as they are; a default Options gives a delay of 300 and a
        // minimum of 1 character.
        mSearchHandler.setDelayInterval(options.delayInterval);
        mSearchHandler.setMinimumCharacter(options.minimumCharacter);

        // This replaces the whole input type with text input and word capitalization.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        searchView.setIconified(options.iconified);
        searchView.setImeOptions(options.imeOptions);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                submitSearch(query);
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // A programmatic setQuery lowers this flag so the change it fires is ignored;
                // returning true either way marks the event consumed.
                if (mShouldHandleTextChange) {
                    queryTextChange(newText);
                }
                return true;
            }
        });
    }

    /**
     * destroy all resources - call in onDestroy of the activity
     */
    public void destroy() {
        // After this getQuery, setQuery, setQueryHint and setOnCloseListener would dereference a
        // null view, so only init may follow.
        mSearchView = null;
        mSearchHandler.clearListener();
    }

    private void submitSearch(final String query) {
        mSearchHandler.submitSearch(query);
    }

    /**
     * Empty text, as when the box is cleared, clears the results instead of searching; any other
     * text goes to the handler's delayed search.
     */
    private void queryTextChange(final String newText) {
        if (StringUtils.isEmpty(newText)) {
            mSearchHandler.clearSearch();
        } else {
            mSearchHandler.performDelayedSearch(newText);
        }
    }

    /**
     * Set the query hint on the search box
     */
    public void setQueryHint(int hintStringId) {
        //we never save objects, so not worrying about app resume and context here
        mSearchView.setQueryHint(mSearchView.getContext().getString(hintStringId));
    }

    public String getQuery() {
        return mSearchView.getQuery().toString();
    }

    public void setQuery(String query) {
        setQuery(query, false);
    }

    /**
     * Without submit, the guard is lowered so the onQueryTextChange that SearchView.setQuery fires
     * synchronously is skipped, then it is raised again. With submit, the flag is left as it is,
     * so the change callback follows its current value and then onQueryTextSubmit runs.
     */
    public void setQuery(String query, boolean submit) {
        if (!submit) {
            mShouldHandleTextChange = false;
        }
        mSearchView.setQuery(query, submit);
        mShouldHandleTextChange = true;
    }

    public void setOnCloseListener(SearchView.OnCloseListener listener) {
        mSearchView.setOnCloseListener(listener);
    }

    public interface OnSearchListener {
        void performSearch(final String text);

        void clearSearch();

        void submitSearch(final String query);
    }

    /**
     * Only iconified has a setter; the delay, the minimum length and the IME flags (search action,
     * no full-screen extract UI) keep these defaults unless they are set from this package.
     */
    public static class Options {

        int delayInterval = 300;
        int minimumCharacter = 1;
        int imeOptions = EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        boolean iconified = true;

        public Options setIconified(boolean iconified) {
            this.iconified = iconified;
            return this;
        }
    }
}
