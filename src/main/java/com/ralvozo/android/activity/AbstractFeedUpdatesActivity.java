package com.ralvozo.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvozo.android.R;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.places.FavoritePlacesRequest;
import com.ralvozo.android.api.updates.PlacesUpdatesResponse;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.fragment.PlacesGalleryFragment;
import com.ralvozo.android.fragment.events.EventsFeaturedFeedFragment;
import com.ralvozo.android.fragment.events.EventsFeedFragment;
import com.ralvozo.android.fragment.places.PlacesFeedFragment;
import com.ralvozo.android.fragment.places.PlacesMapFragment;
import com.ralvozo.android.listener.SocialMapListener;
import com.ralvozo.android.model.FavoritePlaces;
import com.ralvozo.android.model.enumeration.PlaceTabType;
import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.view.SocialUpdateGroupToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tabs over one feed of updates (a place's or an event's), with the feed, gallery, map and
 * featured tabs that getTypes names. The activity holds the loaded updates and the last response;
 * its fragments read them and hear of changes on the bus.
 */
public abstract class AbstractFeedUpdatesActivity<T extends PlacesUpdatesResponse> extends AbstractUpdatesActivity
        implements SocialMapListener, AbstractRequest.RequestCallback<T> {

    protected T mLastResponse;
    protected ArrayList<SocialUpdate> mUpdates = new ArrayList<SocialUpdate>();
    protected String mTileName;

    protected abstract PlaceTabType[] getTypes();

    protected abstract FavoritePlace getFavoritePlace();

    protected abstract String getFavoritePlaceName();

    protected abstract void startKeywordSearch();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Subclasses read their extras after super.onCreate, so the first load starts here.
        if (!isFinishing() && mLastResponse == null && !mLoading) {
            showLoadingMask(getString(R.string.loading_nearby, getTileName()));
            refresh();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem favorite = menu.findItem(R.id.menu_favorite);
        if (favorite != null && getFavoritePlace() != null) {
            favorite.setChecked(FavoritePlaces.isFavorite(getFavoritePlace()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter && mLastResponse != null) {
            startKeywordSearch();
        } else if (item.getItemId() == R.id.menu_refresh && !mLoading) {
            showLoadingMask(getString(R.string.loading_nearby, getTileName()));
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AbstractUpdatesFragment getFragment(int position) {
        return getTypes()[position].getFragment(this);
    }

    @Override
    public int getFragmentCount() {
        return getTypes().length;
    }

    @Override
    public int getTabTitleId(int position) {
        return getTypes()[position].getTabTitle();
    }

    @Override
    public int getIconResId(int position) {
        return getTypes()[position].getTabIcon();
    }

    /**
     * The fragment the pager made for a tab type, or null while there is none.
     */
    private Object getTypeFragment(PlaceTabType type) {
        int index = Arrays.asList(getTypes()).indexOf(type);
        return index < 0 || mTabsAdapter == null ? null : mTabsAdapter.getFragment(index);
    }

    public PlacesFeedFragment getPlaceFeedFragment() {
        return (PlacesFeedFragment) getTypeFragment(PlaceTabType.TYPE_PLACE_FEED);
    }

    public EventsFeedFragment getEventsFeedFragment() {
        return (EventsFeedFragment) getTypeFragment(PlaceTabType.TYPE_EVENT_FEED);
    }

    public PlacesMapFragment getMapFragment() {
        return (PlacesMapFragment) getTypeFragment(PlaceTabType.TYPE_MAP);
    }

    public PlacesGalleryFragment getGalleryFragment() {
        return (PlacesGalleryFragment) getTypeFragment(PlaceTabType.TYPE_GALLERY);
    }

    public EventsFeaturedFeedFragment getFeaturedFeedFragment() {
        return (EventsFeaturedFeedFragment) getTypeFragment(PlaceTabType.TYPE_FEATURED);
    }

    public T getLastResponse() {
        return mLastResponse;
    }

    public ArrayList<SocialUpdate> getUpdates() {
        return mUpdates;
    }

    public Place getPlace() {
        return mLastResponse != null ? mLastResponse.getPlace() : null;
    }

    public String getTileName() {
        return getDisplayName(mTileName);
    }

    protected String getDisplayName(String tileName) {
        return tileName;
    }

    public void setTitle() {
        if (!TextUtils.isEmpty(getTileName())) {
            setTitle(getTileName());
        }
    }

    public void preloadUpdateImages(List<? extends SocialUpdate> updates) {
        ArrayList<String> urls = CollectionUtils.newArrayList();
        for (SocialUpdate update : updates) {
            if (update.hasImage()) {
                urls.add(update.getImageUrl());
            }
        }
        ImageCache.preloadImages(urls, ImageType.DEFAULT, CacheType.DEFAULT, 0);
    }

    protected void updateFavoriteIcon(FavoritePlace place) {
        if (place != null) {
            invalidateOptionsMenu();
        }
    }

    protected void onFavoritePlace(MenuItem item) {
        FavoritePlace place = getFavoritePlace();
        FavoritePlaces.put(place);

        FavoritePlacesRequest request = new FavoritePlacesRequest(0);
        request.setParameter("name", getFavoritePlaceName());
        request.setParameter("lat", place.getLatitude());
        request.setParameter("lon", place.getLongitude());
        if (!TextUtils.isEmpty(place.getResourceId())) {
            request.setParameter("resource_id", place.getResourceId());
        }
        request.post(null);
    }

    protected void onUnfavoritePlace(MenuItem item) {
        FavoritePlace place = getFavoritePlace();
        // The stored favorites carry the server ids to delete.
        List<FavoritePlace> favorites = FavoritePlaces.findSimilar(place);
        if (favorites != null) {
            for (FavoritePlace favorite : favorites) {
                new FavoritePlacesRequest(favorite.getId()).delete(null);
                FavoritePlaces.remove(favorite);
            }
        }
    }

    @Override
    public void onSocialUpdateClicked(SocialUpdate update) {
        startUserActivity(update);
    }

    @Override
    public void onSocialUpdateGroupClicked(ArrayList<SocialUpdate> updates) {
        new SocialUpdateGroupToast(this, updates).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
