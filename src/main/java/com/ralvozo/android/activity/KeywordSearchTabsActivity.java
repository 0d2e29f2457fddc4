/*
 * Runs a keyword search around a place or event and splits the matches into a posts tab and a
 * profiles tab. A search starts from an open-URL search id in the extras or from a query in the
 * action-bar BanjoSearchView. refresh clears the lists, fixes the time bound mBefore and calls
 * loadMore, which sends an event-scoped or place-scoped request with this activity as callback.
 * onRequestComplete appends posts and adds only profiles from users not already listed. On the
 * first page it picks the tab, then posts bus events that the fragments answer by reading the
 * public getters. A search-history loader supplies suggestions while the search field is expanded.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.tablet.KeywordSearchTabletActivity;
import com.ralvozo.android.adapter.SearchHistoryAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.events.EventKeywordSearchRequest;
import com.ralvozo.android.api.updates.KeywordSearchRequest;
import com.ralvozo.android.api.updates.KeywordSearchResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventSearchFeedCleared;
import com.ralvozo.android.events.EventSearchFeedUpdate;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.fragment.TouchGalleryFragment;
import com.ralvozo.android.fragment.updates.KeywordSearchFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.model.sql.SearchTable;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.SearchLoader;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.widget.BanjoSearchView;

import java.util.ArrayList;
import java.util.Date;
import android.support.v4.view.MenuItemCompat;

public class KeywordSearchTabsActivity extends AbstractUpdatesActivity implements BanjoSearchView.SearchListener,
        LoaderManager.LoaderCallbacks<Cursor>, MenuItemCompat.OnActionExpandListener,
        AbstractRequest.RequestCallback<KeywordSearchResponse> {

    //
    // constants
    //

    public static final String EXTRA_QUERY = "keywordsearch.extra.query";

    //
    // the last response we received
    //

    private KeywordSearchResponse mLastResponse;

    /**
     * Upper time bound for every page of one search, sent as maxCursor in milliseconds; it is set
     * once per refresh so later pages stay in the same window.
     */
    private Date mBefore;

    //
    // the place we're currently on
    //

    private Place mPlace;
    /**
     * When set, loadMore sends the event-scoped request instead of the place-scoped one.
     */
    private SocialEvent mSocialEvent;

    //
    // search query
    //

    protected String mQuery;

    // openURL id of the query.
    private String mSearchId;

    //
    // handling the search ui
    //
    
    protected BanjoSearchView mSearchField;
    /**
     * Hosts mSearchField; collapsing it runs onMenuItemActionCollapse, which may finish the
     * activity.
     */
    protected MenuItem mSearchItem;

    /**
     * Created in onCreateLoader and null until the search item first expands, so text changes
     * before then don't reach a loader.
     */
    private SearchLoader mLoader;

    //
    // fragment list
    //

    // posts and profiles
    private final int POSTS_INDEX = 0;
    private final int PROFILES_INDEX = 1;

    //
    // handling the matched lists
    //

    private ArrayList<SocialUpdate> mPostUpdates = new ArrayList<SocialUpdate>();
    private ArrayList<SocialUpdate> mProfileUpdates = new ArrayList<SocialUpdate>();
    /**
     * Lets the search item auto-expand only the first time the menu is built; later rebuilds show
     * the query as the title instead.
     */
    private boolean shouldExpandActionView = true;

    //
    // activity lifecycle
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getExtras() != null) {
            mPlace = getExtras().getParcelable("extra.place");

            if (mPlace != null) {
                setTitle(mPlace.getDisplayName());
            }

            mQuery = getExtras().getString(EXTRA_QUERY);
            mSearchId = getExtras().getString("openurl.extra.id");

            mSocialEvent = getExtras().getParcelable("extra.event");
            if (mSocialEvent != null) {
                setTitle(mSocialEvent.getName());
            }
        }

        // Only a search id starts loading here; a query extra reaches the search field in
        // setupSearchField.
        if (!TextUtils.isEmpty(mSearchId)) {
            refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // enable pager by default
        mTabsPager.setPagingEnabled(true);

        if (getVisibleFragment() != null) {
            // Any page other than posts is tagged as profiles.
            String tag = mTabsPager.getCurrentItem() == POSTS_INDEX ? "Posts" : "Profiles";
            BanjoAnalytics.tagScreen(getVisibleFragment().getClass().getSimpleName() + " - " + tag);
        }
    }

    //
    // action bar
    //

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // set action bar search properties
        getMenuInflater().inflate(R.menu.search, menu);
        setupSearchField(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupSearchField(Menu menu) {
        mSearchItem = menu.findItem(R.id.menu_search);

        // While the touch gallery is shown, the expand listener is removed before collapsing, so
        // the collapse does not run onMenuItemActionCollapse and close the screen.
        if (!TouchGalleryFragment.isGalleryShown()) {
            // be sure to hook into expand and collapse events
            MenuItemCompat.setOnActionExpandListener(mSearchItem, this);

            mSearchField = (BanjoSearchView) mSearchItem.getActionView();
            mSearchField.setHint(R.string.filter_keyword);
            mSearchField.setSearchIcon(R.drawable.actionbar_icon_filter);

            // listen to changes
            mSearchField.setSearchListener(this);

            if (shouldExpandActionView) {
                // Expanding runs onMenuItemActionExpand, which starts the history loader and
                // focuses the field.
                mSearchItem.expandActionView();
                shouldExpandActionView = false;
            } else {
                setTitle(mQuery);
                boolean isExpanded = mSearchItem.isActionViewExpanded();
                if (!isExpanded) {
                    setTitleViewVisibility(View.VISIBLE);
                }
            }

            // query
            boolean isEmpty = CollectionUtils.isEmpty(mPostUpdates) && CollectionUtils.isEmpty(mProfileUpdates);
            // The second argument is true only when nothing has loaded, a query exists and no
            // request is running. A launch with a query extra and no results yet gives true; after
            // results arrive a menu rebuild gives false.
            mSearchField.setQuery(mQuery, isEmpty && !TextUtils.isEmpty(mQuery) && !isLoading());
        } else {
            // hijack the focus from the search and keep it collapsed
            MenuItemCompat.setOnActionExpandListener(mSearchItem, null);
            mSearchItem.collapseActionView();
        }
    }

    //
    // Abstract TabsActivity
    //

    @Override
    public AbstractFragment getFragment(int position) {
        KeywordSearchFragment fragment = null;

        // set data providers
        if (position == POSTS_INDEX) {
            // Existing fragments held by the tabs adapter are reused; a new one gets its matcher
            // here, and the getters below set it again on existing ones.
            if (getPostsFragment() == null) {
                fragment = new KeywordSearchFragment();
                fragment.setMatcher(KeywordSearchFragment.KeywordSearchMatcher.POST);
            } else {
                fragment = getPostsFragment();
            }
        } else {
            // Every position other than posts gets the profiles fragment.
            if (getProfilesFragment() == null) {
                fragment = new KeywordSearchFragment();
                fragment.setMatcher(KeywordSearchFragment.KeywordSearchMatcher.PROFILE);
            } else {
                fragment = getProfilesFragment();
            }
        }

        return fragment;
    }

    @Override
    public int getFragmentCount() {
        return 2;
    }

    @Override
    public int getStartIndex() {
        // Always opens on posts; the first response may switch to profiles.
        return POSTS_INDEX;
    }

    //
    // async loading
    //

    @Override
    public void refresh() {
        showLoadingMask(R.string.searching_keyword);

        // refresh
        mPostUpdates.clear();
        mProfileUpdates.clear();
        // Clearing mLastResponse makes loadMore start at offset 0 and makes onRequestComplete
        // treat the next response as a first page.
        mLastResponse = null;

        // refresh time
        mBefore = new Date();

        // loadMore reads mBefore, so a refresh must run before any later page is requested.
        loadMore();
    }

    @Override
    public void loadMore() {
        // The fallback place is kept in mPlace, so later pages and refreshes reuse the coordinates
        // from the first load rather than the current location.
        if (mPlace == null) {
            // no place given, search around the current location
            mPlace = new Place();
            mPlace.setCoordinate(getLatitude(), getLongitude());
        }

        double latitude = mPlace.getLatitude();
        double longitude = mPlace.getLongitude();

        // paging logic

        int nextOffset = 0;
        if (mLastResponse != null) {
            // Without an earlier response the offset stays 0.
            nextOffset = mLastResponse.getNextOffset();
        }

        // loading?
        mLoading = true;

        // save search history
        BanjoDataSource.getInstance().insertSearchHistory(mQuery, SearchTable.SearchType.KEYWORD);

        // Event searches send the event's resource id and carry neither the search id nor a
        // trending place id.
        if (mSocialEvent != null) {
            // search request
            EventKeywordSearchRequest request = new EventKeywordSearchRequest(mQuery, latitude, longitude, 0 /*
                                                                                                             * minCursor
                                                                                                             */,
                                                                              mBefore.getTime() /* maxCursor */,
                                                                              nextOffset, mSocialEvent.getResourceId());

            request.get(this);
        } else {
            // search request
            KeywordSearchRequest request = new KeywordSearchRequest(mQuery, latitude, longitude, 0 /* minCursor */,
                                                                    mBefore.getTime() /* maxCursor */, nextOffset);
            // mSearchId is cleared after the first response, so only the first page sends it.
            request.setSearchId(mSearchId);
            request.setTrendingPlaceId(mPlace.getTrendingPlaceId());

            // make the request
            request.get(this);
        }
    }

    @Override
    public void onRequestComplete(KeywordSearchResponse result, Exception e) {
        // process results
        if (result != null) {
            setTitle(mQuery);

            // A search opened by id with no query takes the server's query, shows it in the field
            // without submitting, and saves it to history.
            if (TextUtils.isEmpty(mQuery) && !TextUtils.isEmpty(result.getQuery())) {
                mQuery = result.getQuery();
                mSearchField.setQuery(mQuery, false);

                // insert into database
                BanjoDataSource.getInstance().insertSearchHistory(mQuery, SearchTable.SearchType.KEYWORD);
            }

            // add to our lists
            if (result.getPostUpdates() != null) {
                // Posts are appended as they come, with no check for repeats.
                mPostUpdates.addAll(result.getPostUpdates());
            }

            if (result.getProfileUpdates() != null) {
                // Profiles are deduplicated by user with a linear scan, so each user keeps the
                // first update seen from any page; the cost grows with list size times page size.
                for (SocialUpdate update : result.getProfileUpdates()) {
                    
                    // search profiles for a match
                    boolean contains = false;
                    for (SocialUpdate existing : mProfileUpdates) {
                        if (update.getUser().equals(existing.getUser())) {
                            contains = true;
                            break;
                        }
                    }
                    
                    if (!contains) {
                        mProfileUpdates.add(update);
                    }

                }
            }

            // check if we need to jump there
            if (mLastResponse == null) {
                // First page only: fragments are told to clear before the update event below.
                notifyFragmentsUpdatesCleared();

                // select fragment
                int postsCount = mPostUpdates == null ? 0 : mPostUpdates.size();
                // Posts open unless they are empty while profiles are not; for example, 0 posts
                // and 3 profiles opens the profiles tab, and 0 and 0 opens posts.
                int profilesCount = mProfileUpdates == null ? 0 : mProfileUpdates.size();

                // carefully show the proper tab
                final int tab = (postsCount > 0 || profilesCount == 0) ? POSTS_INDEX : PROFILES_INDEX;

                Handler handler = new Handler();
                // The tab switch is posted as a later message on the calling thread's looper
                // instead of running inside this callback.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mTabsPager.setCurrentItem(tab);
                    }
                });
            }

            // update
            mLastResponse = result;

            // Fragments answer this event by reading the lists through the public getters.
            notifyFragmentsUpdated();

            // refresh pages titles
            refreshTabs();

        } else {
            // On failure the lists and mLastResponse are left as they were, so the next loadMore
            // asks for the same offset again.
            showNetworkError();
        }

        hideLoadingMask();
        mLoading = false;

        // reset the search id here
        mSearchId = null;
    }

    @Override
    protected void notifyFragmentsUpdated() {
        BusProvider.get().post(new EventSearchFeedUpdate());
    }

    @Override
    protected void notifyFragmentsUpdatesCleared() {
        BusProvider.get().post(new EventSearchFeedCleared());
    }

    //
    // Public getters
    //

    public ArrayList<SocialUpdate> getPostMatchedUpdates() {
        // Returns the live list, so callers see later additions and the clear done by refresh.
        return mPostUpdates;
    }

    public ArrayList<SocialUpdate> getProfileMatchedUpdates() {
        return mProfileUpdates;
    }

    public KeywordSearchResponse getLastResponse() {
        return mLastResponse;
    }

    public String getQuery() {
        return mQuery;
    }

    // ////////// Search field listener ///////////////////

    //
    // searching events
    //

    @Override
    public void onQuerySubmit(CharSequence query) {
        // Queries shorter than two characters only show a dialog; no search is made.
        if (query.length() < 2) {
            showMessageDialog(R.string.search_minimum);
        } else {

            // track search submit
            BanjoAnalytics.tagEvent(TAG, "Performed Search");

            // hide the keyboard and collapse the search view
            mSearchItem.collapseActionView();

            // The new query replaces the old one, and refresh restarts paging from offset 0.
            mQuery = query.toString();
            refresh();
        }
    }

    @Override
    public void onQueryTextChanged(CharSequence query) {
        // Filters history suggestions as the user types.
        if (mLoader != null) {
            mLoader.setQuery(query);
        }
    }

    @Override
    public void onQueryCleared(boolean queryEmpty) {
        // Clearing the field while the query is empty closes the whole screen.
        if (queryEmpty) {
            finish();
        }
    }

    @Override
    public void onQueryFocusChanged(boolean hasFocus) {
        // if we're dismissed and have no query, close the search
        if (!hasFocus && TextUtils.isEmpty(mSearchField.getQuery())) {
            // Leaving the field with nothing typed also closes the screen.
            finish();
        }
    }

    //
    // history loader
    //

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader id 0 is restarted on every expand, so each expand replaces mLoader with a new
        // SearchLoader.
        mLoader = new SearchLoader(this, SearchTable.SearchType.KEYWORD);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ArrayList<String> suggestions = new ArrayList<String>(data.getCount());

        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and the
        // adapter gets an empty list.
        data.moveToFirst();
        while (!data.isAfterLast()) {
            String str = data.getString(0);

            // store in our array
            suggestions.add(str);

            // move forward
            data.moveToNext();
        }

        // create the adapter
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, suggestions);

        mSearchField.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing
    }

    @Override
    public String getTabTitle(int position) {
        String tabName;

        if (position == POSTS_INDEX) {
            int postsCount = getPostMatchedUpdates().size();
            String postsString = getString(R.string.posts);
            // For example, 12 matched posts and a posts string of "Posts" give "(12) Posts".
            tabName = String.format("(%d) %s", postsCount, postsString);
        } else {
            int profilesCount = getProfileMatchedUpdates().size();
            String profilesString = getString(R.string.profiles);
            tabName = String.format("(%d) %s", profilesCount, profilesString);
        }

        return tabName;
    }

    //
    // convenience methods for loading data providers
    //

    public KeywordSearchFragment getPostsFragment() {
        KeywordSearchFragment fragment = (KeywordSearchFragment) mTabsAdapter.getFragment(POSTS_INDEX);
        if (fragment != null) {
            // The matcher is set on every access, so a fragment the adapter holds always matches
            // its tab.
            fragment.setMatcher(KeywordSearchFragment.KeywordSearchMatcher.POST);
        }
        return fragment;
    }

    public KeywordSearchFragment getProfilesFragment() {
        KeywordSearchFragment fragment = (KeywordSearchFragment) mTabsAdapter.getFragment(PROFILES_INDEX);
        if (fragment != null) {
            fragment.setMatcher(KeywordSearchFragment.KeywordSearchMatcher.PROFILE);
        }
        return fragment;
    }

    //
    // handling tab changed
    //

    @Override
    public void onTabChanged(int position) {
        super.onTabChanged(position);
        // getFragment returns the existing fragment or builds an unattached one; here it is only
        // used for its class name.
        AbstractFragment visibleFragment = getFragment(position);
        String tag = position == POSTS_INDEX ? "Posts" : "Profiles";
        BanjoAnalytics.tagScreen(visibleFragment.getClass().getSimpleName() + " - " + tag);
    }

    /**
     * Screen tags are sent by this class itself in onResume and onTabChanged.
     */
    @Override
    public boolean shouldTagFragments() {
        // custom event tracking
        return false;
    }

    //
    // convenience methods
    //

    public static void start(Context context, Place place) {
        // Tablets get KeywordSearchTabletActivity with the same extras.
        Intent intent = new Intent(context, DeviceUtils.isTablet() ? KeywordSearchTabletActivity.class
                : KeywordSearchTabsActivity.class);
        intent.putExtra("extra.place", place);
        context.startActivity(intent);
    }

    public static void start(Context context, Place place, String query) {
        Intent intent = new Intent(context, DeviceUtils.isTablet() ? KeywordSearchTabletActivity.class
                : KeywordSearchTabsActivity.class);
        intent.putExtra("extra.place", place);
        // The query reaches the search field in setupSearchField, which may submit it when no
        // results exist yet.
        intent.putExtra(EXTRA_QUERY, query);
        context.startActivity(intent);
    }

    public static void start(EventsTabsActivity context, Place place,
            SocialEvent event) {
        Intent intent = new Intent(context, DeviceUtils.isTablet() ? KeywordSearchTabletActivity.class
                : KeywordSearchTabsActivity.class);
        intent.putExtra("extra.place", place);
        // The event extra makes loadMore use the event-scoped request.
        intent.putExtra("extra.event", event);
        context.startActivity(intent);
    }

    public void setChoiceMode(ListView listView) {
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        getSupportActionBar().setIcon(R.drawable.app_icon);

        // Create the search history loader.
        getSupportLoaderManager().restartLoader(0, null, this);

        // Focus goes to the text field so typing can start at once.
        mSearchField.getSearchField().requestFocus();

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // finish if collapsed with no query and nothing to show
        if (TextUtils.isEmpty(mSearchField.getQuery()) && !isLoading() && mLastResponse == null) {
            // Closes only when the field is empty, nothing is loading and no page has arrived;
            // once results exist, collapsing just hides the field.
            finish();
        }

        return true;
    }
}
