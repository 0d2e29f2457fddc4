package com.ralvozo.android.activity;

import android.location.Location;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.PlaceMapFragment;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.location.GeoUtils;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.updates.PlaceFeedUpdates;
import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Feed and map of one place. Without an "extra.place" it shows the current location once the
 * first location fix arrives.
 */
public class PlaceFeedActivity extends BaseActivity implements GeoProvider.GeoListener {

    @Inject
    @Named("activity_place")
    int mLayoutId;
    @Inject
    GeoProvider mGeoProvider;

    private Place mPlace;
    private PlaceFeedUpdates mModel;
    private boolean mMapExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The model must exist before the layout's fragments are attached and ask for it.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mPlace = state != null ? (Place) state.getParcelable("extra.place") : null;
        if (mPlace == null) {
            mPlace = new Place().setName(getString(R.string.current_location));
        } else if (savedInstanceState == null) {
            RecentHistory.get().add(mPlace);
        }
        mModel = new PlaceFeedUpdates(mPlace);
        mMapExpanded = savedInstanceState != null && savedInstanceState.getBoolean("extra.map.expanded");

        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        setTitle(mPlace.getName());

        if (!isPlaceReady()) {
            Location location = mGeoProvider.getLastLocation();
            if (location != null) {
                onLocationUpdated(location);
            } else {
                mGeoProvider.requestForegroundLocationUpdates(this, this);
            }
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        mGeoProvider.stopLocationUpdates(this);
        if (isPlaceReady() || isFinishing()) {
            return;
        }
        // Null means location is off: as CurrentLocationHeader does, the error is shown and no feed.
        if (location == null) {
            GeoUtils.showLocationError();
            finish();
            return;
        }

        mPlace.setCoordinates(new LatLng(location.getLatitude(), location.getLongitude()));
        mModel.setPlace(mPlace);

        PlaceMapFragment mapFragment = (PlaceMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        if (mapFragment != null) {
            mapFragment.onPlaceReady();
        }
        mModel.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGeoProvider.stopLocationUpdates(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.place", mPlace);
        outState.putBoolean("extra.map.expanded", mMapExpanded);
    }

    public PlaceFeedUpdates getModel() {
        return mModel;
    }

    public Place getPlace() {
        return mPlace;
    }

    public boolean isPlaceReady() {
        return mPlace.getCoordinates() != null;
    }

    public boolean isMapExpanded() {
        return mMapExpanded;
    }

    public void setMapExpanded(boolean mapExpanded) {
        mMapExpanded = mapExpanded;
    }

    public int getCollapsedMapHeight() {
        return getResources().getDimensionPixelSize(R.dimen.static_map_height);
    }

    public int getFeedPeekHeight() {
        return getResources().getDimensionPixelSize(R.dimen.min_item_height);
    }
}
