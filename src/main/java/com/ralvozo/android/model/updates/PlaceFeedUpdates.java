/*
 * Loads feed items for a map area rather than for one id, sending the current bounds in a POST
 * request. The area starts as a small box around a place's coordinates and is replaced when the
 * map moves, which also triggers a refresh. Each response is filtered, and the remaining items are
 * kept as the last batch and appended to mFeedItems, while the parent still adds the unfiltered
 * items to getUpdates().
 */
package com.ralvozo.android.model.updates;

import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.http.updates.PlaceFeedUpdatesRequest;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class PlaceFeedUpdates extends SocialUpdatesRequestModel<PlaceFeedUpdatesRequest, FeedUpdatesResponse> {

    /**
     * Filtered items from every page since the last clear; emptied together with the parent's
     * list.
     */
    private List<FeedItem> mFeedItems;

    /**
     * Null until the first response and again after clear().
     */
    private List<FeedItem> mLastFeedItems;

    private LatLngBounds mLatLngBounds;

    private static final double DEFAULT_PADDING = .02;

    /**
     * True until the first response completes, then false for good; callers read it through
     * shouldAdjustMapBounds().
     */
    private boolean mAdjustMapBounds = true;

    private long mBefore;

    private boolean mMapMovement;

    public PlaceFeedUpdates(Place place) {
        setPlace(place);
        mFeedItems = CollectionUtils.newArrayList();
    }

    public void setPlace(Place place) {
        // Null coordinates give null bounds.
        setLatLngBounds(getDefaultBounds(place.getCoordinates()));
    }

    public List<FeedItem> getFeedItems() {
        return mFeedItems;
    }

    public List<FeedItem> getLastFeedItems() {
        return mLastFeedItems;
    }

    public LatLngBounds getLatLngBounds() {
        return mLatLngBounds;
    }

    public void setLatLngBounds(LatLngBounds latLngBounds) {
        mLatLngBounds = latLngBounds;
    }

    public void onMapMoved(final LatLngBounds latLngBounds) {
        if (isBoundsValid(latLngBounds)) {
            setLatLngBounds(latLngBounds);
            setMapMovement(true);
            refresh();
        }
    }

    private boolean isBoundsValid(final LatLngBounds latLngBounds) {
        final LatLng center = latLngBounds.getCenter();
        final LatLng southWest = latLngBounds.southwest;
        // A box whose center lies on its southwest corner has no extent, so such bounds are
        // ignored and no refresh happens.
        return center.latitude != southWest.latitude || center.longitude != southWest.longitude;
    }

    private boolean isMapMovement() {
        return mMapMovement;
    }

    private void setMapMovement(final boolean mapMovement) {
        mMapMovement = mapMovement;
    }

    public boolean shouldAdjustMapBounds() {
        return mAdjustMapBounds;
    }

    @Override
    public void refresh() {
        // Fixes the cutoff time before the base refresh, so each page until the next refresh uses
        // it.
        mBefore = System.currentTimeMillis();
        super.refresh();
    }

    @Override
    protected void clear() {
        super.clear();
        mFeedItems.clear();
        mLastFeedItems = null;
    }

    @Override
    protected PlaceFeedUpdatesRequest makeRequest(int direction) {
        return (PlaceFeedUpdatesRequest) new PlaceFeedUpdatesRequest(mLatLngBounds, getNextOffset()).setBefore(mBefore)
            .setIsMapMovement(isMapMovement()).setQuery(getQuery())
            .setCommit(isCommit()).putReferrer(mViewReferrer).post(this);
    }

    @Override
    protected void onResponse(FeedUpdatesResponse response) {
        super.onResponse(response);

        final List<FeedItem> feedItems = response.getFeedItems();
        // The predicate marks social-update and nearby-events items, and CollectionUtils.reject is
        // applied to the batch with it.
        mLastFeedItems = CollectionUtils.reject(feedItems, new CollectionUtils.Function<FeedItem, Boolean>() {

            @Override
            public Boolean apply(FeedItem object) {
                final FeedItem.FeedItemType type = object.getItemType();
                return type == FeedItem.FeedItemType.SOCIAL_UPDATE || type == FeedItem.FeedItemType.NEARBY_EVENTS;
            }
        });
        mFeedItems.addAll(mLastFeedItems);
    }

    @Override
    protected void onError(FeedUpdatesResponse response) {
        super.onError(response);
    }

    @Override
    protected void doAfterResponse() {
        super.doAfterResponse();
        // Any completed response clears the flag, and nothing here sets it back.
        mAdjustMapBounds = false;
    }

    private LatLngBounds getDefaultBounds(final LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        final double lat = latLng.latitude;
        final double lng = latLng.longitude;
        // Starts from a point box and widens it 0.02 degrees each way. Example: at (10, 20) the
        // result runs from (9.98, 19.98) to (10.02, 20.02).
        final LatLngBounds latLngBounds = new LatLngBounds(latLng, latLng).including(new LatLng(lat + DEFAULT_PADDING,
            lng)).including(new LatLng(lat - DEFAULT_PADDING, lng)).including(
            new LatLng(lat, lng + DEFAULT_PADDING)).including(new LatLng(lat, lng - DEFAULT_PADDING));
        return latLngBounds;
    }
}
