package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.tablet.PlacesTabletActivity;
import com.ralvozo.android.api.updates.PlacesUpdatesRequest;
import com.ralvozo.android.api.updates.PlacesUpdatesResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.model.enumeration.PlaceTabType;
import com.ralvozo.android.model.node.BanjoFavoritePlace;
import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.device.DeviceUtils;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Date;

/**
 * Feed, photo and map tabs for the updates around one place, given as a place ("extra.place") or
 * as coordinates ("extra.latitude", "extra.longitude") with a name ("extra.tile.name").
 */
public class PlacesTabsActivity extends AbstractFeedUpdatesActivity<PlacesUpdatesResponse> {

    private Place mPlace;
    private Date mBefore;
    private PlacesUpdatesRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle state = savedInstanceState != null ? savedInstanceState : getExtras();
        if (state != null) {
            mPlace = state.getParcelable("extra.place");
            mTileName = state.getString("extra.tile.name");
        }
        if (mPlace == null) {
            mPlace = new Place();
            mPlace.setCoordinate(getLatitude(), getLongitude());
        }
        setTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.place", mPlace);
        outState.putString("extra.tile.name", mTileName);
    }

    @Override
    protected Class getTabletActivityClass() {
        return PlacesTabletActivity.class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.map, menu);
        // The map is one of the tabs, and only tablets hide the feed pane.
        menu.findItem(R.id.menu_map).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_fullscreen).setVisible(DeviceUtils.isTablet());
        return result;
    }

    @Override
    protected PlaceTabType[] getTypes() {
        return PlaceTabType.getPlacesType();
    }

    @Override
    public Place getPlace() {
        return mPlace;
    }

    @Override
    protected String getDisplayName(String tileName) {
        if (!TextUtils.isEmpty(tileName)) {
            return tileName;
        }
        return mLastResponse != null ? mLastResponse.getName() : mPlace != null ? mPlace.getDisplayName() : null;
    }

    @Override
    public void refresh() {
        mLoading = true;
        mBefore = DateProvider.get();

        mUpdates.clear();
        mLastResponse = null;

        notifyFragmentsUpdatesCleared();
        loadMore();
    }

    @Override
    public void loadMore() {
        mLoading = true;

        // The first page sends no offsets; later pages continue each stream where it stopped.
        int friendsOffset = -1;
        int mutualOffset = -1;
        int publicOffset = -1;
        if (mLastResponse != null) {
            friendsOffset = mLastResponse.getNextFriendsOffset();
            mutualOffset = mLastResponse.getNextMutualOffset();
            publicOffset = mLastResponse.getNextPublicOffset();
        }

        if (mRequest != null) {
            mRequest.clearListener();
        }
        mRequest = new PlacesUpdatesRequest(mPlace.getLatitude(), mPlace.getLongitude(), 0, mBefore.getTime(),
                friendsOffset, mutualOffset, publicOffset);
        mRequest.setReferrer(getReferrer_2());
        mRequest.get(this);

        setReferrer(null);
    }

    @Override
    public void onRequestComplete(PlacesUpdatesResponse response, Exception e) {
        hideLoadingMask();

        if (response != null) {
            if (mLastResponse == null) {
                BusProvider.get().post(new EventPlaceFeedCleared(false));
                BanjoDataSource.getInstance().insertRecentPlace(getFavoritePlace());
            }
            mLastResponse = response;

            if (CollectionUtils.isNotEmpty(response.getUpdates())) {
                for (SocialUpdate update : response.getUpdates()) {
                    if (!mUpdates.contains(update)) {
                        mUpdates.add(update);
                    }
                }
                preloadUpdateImages(response.getUpdates());
            }

            setTitle();
            notifyFragmentsUpdated();
            updateFavoriteIcon(getFavoritePlace());
        } else {
            showNetworkError();
        }
        mLoading = false;
    }

    @Override
    protected void notifyFragmentsUpdated() {
        ArrayList<SocialUpdate> feed = CollectionUtils.newArrayList();
        if (CollectionUtils.isNotEmpty(mLastResponse.getUpdates())) {
            feed.addAll(mLastResponse.getUpdates());
        }
        BusProvider.get().post(new EventPlaceFeedUpdated(feed, mLastResponse.hasMore(), mLastResponse.getPlace()));
    }

    @Override
    protected void notifyFragmentsUpdatesCleared() {
        BusProvider.get().post(new EventPlaceFeedCleared());
    }

    @Override
    public void loadFromNewUpdatesLocation(GeoPoint center) {
        mPlace = new Place();
        mPlace.setCoordinate(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6);
        refresh();
    }

    @Override
    protected FavoritePlace getFavoritePlace() {
        BanjoFavoritePlace favorite = new BanjoFavoritePlace();
        favorite.setName(getTileName());
        favorite.setLatitude(mPlace.getLatitude());
        favorite.setLongitude(mPlace.getLongitude());
        return favorite;
    }

    @Override
    protected String getFavoritePlaceName() {
        return getTileName();
    }

    @Override
    protected void startKeywordSearch() {
        KeywordSearchTabsActivity.start(this, mPlace);
    }

    public static void startWithCoordinateName(Context context, double latitude, double longitude, String name,
            String referrer) {
        context.startActivity(new Intent(context, PlacesTabsActivity.class)
                .putExtra("extra.latitude", latitude)
                .putExtra("extra.longitude", longitude)
                .putExtra("extra.tile.name", name)
                .putExtra("extras.referrer", referrer));
    }

    public static void startWithPlaceName(Context context, Place place, String name, String referrer) {
        context.startActivity(new Intent(context, PlacesTabsActivity.class)
                .putExtra("extra.place", place)
                .putExtra("extra.tile.name", name)
                .putExtra("extras.referrer", referrer));
    }

    public static void start(Context context, Place place, String referrer) {
        startWithPlaceName(context, place, null, referrer);
    }
}
