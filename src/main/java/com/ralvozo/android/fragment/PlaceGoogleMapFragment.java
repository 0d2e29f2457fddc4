/*
 * Shows a place's feed items on a Google Map, with social updates and the places of nearby-event
 * modules in two separate cluster managers on the same map. The map arrives asynchronously, so
 * setup, restoring and camera fitting happen in the ready callback, and every later entry point
 * first checks that the map exists. Programmatic camera moves set mAdjustingMap so the next camera
 * change only reclusters. User moves go through MapMovedHandler, which debounces them, shows a
 * zoom warning when the view is too wide, and reports only significant moves to the model. Camera
 * fitting waits for the first global layout and a measured size; bounds requested too early are
 * parked in mLastCameraBounds.
 */
package com.ralvozo.android.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.event.MapExpandedStateChangedEvent;
import com.ralvozo.android.imagecache.ImageListener;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.ImageOperation;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.listener.HideAnimationListener;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.FeedModule;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.BanjoNonHierarchicalDistanceBasedAlgorithm;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlaceGoogleMapFragment extends PlaceMapFragment<Marker>
        implements GoogleMap.OnCameraChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Stays null until onMapReady runs; addItemsToMap, replaceMapItems, adjustMapPadding and
     * setMapBounds do nothing while it is null.
     */
    private GoogleMap mGoogleMap;
    private SupportMapFragment mMapFragment;
    private MapMovedHandler mMapMovedHandler;

    /**
     * Bounds that setMapBounds could not apply because the view had no measured size yet;
     * onViewLayout applies them without animation and clears the field.
     */
    private LatLngBounds mLastCameraBounds;

    private ClusterManager<SocialUpdate> mSocialUpdatesClusterManager;
    private ClusterManager<Place> mPlacesClusterManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Setup, restore and the first camera fit all run only in this callback, so items handed
        // over before the map is ready are not drawn here.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                setupMap(savedInstanceState);
                setMapBounds(getModel().getLatLngBounds(), false);
            }
        });
    }

    /**
     * The cluster managers must exist before restoreMarkers at the end, because addItems writes
     * into both of them.
     */
    private void setupMap(Bundle savedInstanceState) {
        mMapMovedHandler = new MapMovedHandler();

        adjustMapPadding();
        mGoogleMap.setOnCameraChangeListener(this);

        mSocialUpdatesClusterManager = new ClusterManager<>(getActivity(), mGoogleMap);
        mSocialUpdatesClusterManager.setAlgorithm(
                new PreCachingAlgorithmDecorator<SocialUpdate>(
                        new BanjoNonHierarchicalDistanceBasedAlgorithm<SocialUpdate>(60.0)));

        mPlacesClusterManager = new ClusterManager<>(getActivity(), mGoogleMap);

        // A map holds a single marker click listener, so this one offers the marker to the social
        // update manager first and to the places manager only if the first did not handle it;
        // returning false leaves the click to the map's default handling.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean markerClicked = mSocialUpdatesClusterManager.onMarkerClick(marker);

                if (!markerClicked) {
                    markerClicked = mPlacesClusterManager.onMarkerClick(marker);
                }

                return markerClicked;
            }
        });

        mSocialUpdatesClusterManager.setOnClusterItemClickListener(
                new ClusterManager.OnClusterItemClickListener<SocialUpdate>() {
                    @Override
                    public boolean onClusterItemClick(SocialUpdate socialUpdate) {
                        BanjoAnalytics.tag(getTagName(),
                                "Click",
                                "Social Update");

                        new IntentBuilder(getActivity(), SocialUpdateActivity.class)
                                .withFragment(SocialUpdateFragment.class, R.id.detail_container)
                                .addToBackstack()
                                .disableTransition()
                                .withParcelable("extra.social.update", socialUpdate)
                                .withReferrer(getTagName())
                                .start(getActivity());

                        // Returning true marks the click as handled by this listener.
                        return true;
                    }
                });

        mSocialUpdatesClusterManager.setOnClusterClickListener(
                new ClusterManager.OnClusterClickListener<SocialUpdate>() {
                    @Override
                    public boolean onClusterClick(Cluster<SocialUpdate> cluster) {
                        BanjoAnalytics.tag(getTagName(),
                                "Click",
                                "Social Update Group");

                        Collection<SocialUpdate> markers = cluster.getItems();
                        // The cluster's items are copied into an ArrayList, which is passed as the
                        // list extra together with the current place.
                        ArrayList<SocialUpdate> updates = new ArrayList<>(markers);

                        new IntentBuilder(getActivity(), GenericFragmentActivity.class)
                                .withFragment(SocialUpdateListFragment.class, R.id.detail_container)
                                .popBackstack()
                                .addToBackstack()
                                .disableTransition()
                                .withLayoutId(R.layout.activity_update_list)
                                .withParcelable("extra.place", getPlace())
                                .withParcelableList("extra.social.update", updates)
                                .withReferrer(getTagName())
                                .start(getActivity());

                        return true;
                    }
                });

        // Single updates get the icon from getClusterDrawableResource, and groups get a bitmap
        // built by getClusterBitmap.
        mSocialUpdatesClusterManager.setRenderer(
                new DefaultClusterRenderer<SocialUpdate>(getActivity(),
                        mGoogleMap,
                        mSocialUpdatesClusterManager) {
                    @Override
                    protected void onBeforeClusterItemRendered(SocialUpdate item,
                            MarkerOptions markerOptions) {
                        super.onBeforeClusterItemRendered(item, markerOptions);

                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(getClusterDrawableResource()));
                    }

                    @Override
                    protected void onBeforeClusterRendered(Cluster<SocialUpdate> cluster,
                            MarkerOptions markerOptions) {
                        super.onBeforeClusterRendered(cluster, markerOptions);

                        markerOptions.icon(
                                BitmapDescriptorFactory.fromBitmap(getClusterBitmap(cluster)));
                    }

                    @Override
                    protected boolean shouldRenderAsCluster(Cluster<SocialUpdate> cluster) {
                        // One or two updates are drawn as separate markers; only three or more
                        // become a single cluster marker.
                        return cluster.getSize() > 2;
                    }
                });

        mPlacesClusterManager.setRenderer(
                new DefaultClusterRenderer<Place>(getActivity(),
                        mGoogleMap,
                        mPlacesClusterManager) {
                    @Override
                    protected boolean shouldRenderAsCluster(Cluster<Place> cluster) {
                        // Places never merge, so each place gets its own marker and its own image
                        // load.
                        return false;
                    }

                    @Override
                    protected void onClusterItemRendered(Place place, Marker marker) {
                        super.onClusterItemRendered(place, marker);

                        // The MapTrendingImageListener constructor hides the marker, so it shows
                        // up only once its circle-cropped image has loaded.
                        ImageLoader.load(place.getImageUrl(), ImageLoader.ImageType.ICON)
                                .scaleDimen(R.dimen.map_pin_size)
                                .transform(new CropCircleTransformation(true))
                                .into(new MapTrendingImageListener(marker));
                    }
                });

        mPlacesClusterManager.setOnClusterItemClickListener(
                new ClusterManager.OnClusterItemClickListener<Place>() {
                    @Override
                    public boolean onClusterItemClick(Place place) {
                        BanjoAnalytics.tag(getTagName(),
                                "Click",
                                "Nearby Place");

                        new IntentBuilder(getActivity(), EventFeedActivity.class)
                                .withParcelable("extra.place", place)
                                .withReferrer(getTagName())
                                .startActivity(getActivity());

                        return true;
                    }
                });

        // On recreation the markers are rebuilt from the model's feed items without moving the
        // camera.
        if (savedInstanceState != null) {
            restoreMarkers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The handler is null if the map never became ready; removing the pending message keeps a
        // debounced move from reaching the model after destroy.
        if (mMapMovedHandler != null) {
            mMapMovedHandler.removeMessages(MapMovedHandler.MSG_MAP_MOVED);
        }

        if (mGoogleMap != null) {
            mGoogleMap.setOnCameraChangeListener(null);
        }

        cancelZoomWarningAnimation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_map;
    }

    private void restoreMarkers() {
        // fit is false so the camera keeps its current position instead of zooming to the items.
        replaceMapItems(getModel().getFeedItems(), false);
    }

    @Override
    protected void addItemsToMap(List<FeedItem> items) {
        if (mGoogleMap != null) {
            addItems(items);
        }
    }

    /**
     * Appends without clearing, so callers that need a fresh set must clear the managers first, as
     * replaceMapItems does. Items of any other type are skipped, and a NEARBY_EVENTS module adds
     * all of its places.
     */
    private void addItems(List<FeedItem> items) {
        for (FeedItem item : items) {
            if (item.getItemType() == FeedItem.FeedItemType.SOCIAL_UPDATE) {
                mSocialUpdatesClusterManager.addItem((SocialUpdate) item);
            } else if (item.getItemType() == FeedItem.FeedItemType.NEARBY_EVENTS) {
                FeedModule module = (FeedModule) item;
                List<Place> places = module.getPlaces();

                mPlacesClusterManager.addItems(places);
            }
        }
    }

    @Override
    protected void replaceMapItems(List<FeedItem> items, boolean fit) {
        if (mGoogleMap != null) {
            mPlacesClusterManager.clearItems();
            mSocialUpdatesClusterManager.clearItems();

            LatLngBounds.Builder boundsBuilder = null;
            addItems(items);

            for (FeedItem item : items) {
                if (fit && item.getCoordinates() != null) {
                    if (boundsBuilder == null) {
                        boundsBuilder = new LatLngBounds.Builder();
                    }

                    boundsBuilder.include(item.getCoordinates());
                }
            }

            if (boundsBuilder != null) {
                LatLngBounds bounds = boundsBuilder.build();

                // Marks the coming camera change as self-made, so onCameraChange reclusters
                // instead of treating it as a user move. The model also stores the fitted bounds,
                // so later significance checks compare against them.
                mAdjustingMap = true;

                setMapBounds(bounds, true);
                getModel().setLatLngBounds(bounds);
            } else {
                // The camera does not move on this branch, so nothing else would trigger
                // reclustering.
                mSocialUpdatesClusterManager.cluster();
                mPlacesClusterManager.cluster();
            }
        }
    }

    private void adjustMapPadding() {
        if (mGoogleMap != null) {
            // The bottom padding equals the part of the view covered by the feed, so the map
            // centres its controls and camera in the visible strip.
            mGoogleMap.setPadding(0, 0, 0, getObscuredHeight());
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Camera events before the first global layout are ignored. The handler is told about
        // every later change: for a self-made change it only cancels any pending move, and for a
        // user move it reclusters after the debounce.
        if (mMapLaidOut) {
            mMapMovedHandler.onMapMoved(mAdjustingMap);

            if (mAdjustingMap) {
                mSocialUpdatesClusterManager.onCameraChange(cameraPosition);
                mPlacesClusterManager.onCameraChange(cameraPosition);
            }

            // Cleared after one change, so only the first camera change after a programmatic move
            // counts as self-made.
            mAdjustingMap = false;
        }
    }

    @Override
    protected boolean shouldRefresh(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Expanded: the view height minus the feed peek, e.g. 1000 - 200 = 800 px. Collapsed: the
     * activity's collapsed map height.
     */
    private int getVisibleHeight() {
        PlaceFeedActivity placeActivity = getPlaceActivity();

        return isMapExpanded() ?
                getView().getHeight() - placeActivity.getFeedPeekHeight() :
                placeActivity.getCollapsedMapHeight();
    }

    private int getObscuredHeight() {
        View view = getView();
        // With a 1000 px view and 800 px visible, 200 px are obscured; the result is 0 when there
        // is no view yet.
        return view == null ? 0 : view.getHeight() - getVisibleHeight();
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // If this fragment is not resumed at layout time, the child map fragment is resumed by
        // hand.
        if (!isResumed()) {
            mMapFragment.onResume();
        }

        // Viewport setup runs once, on the first layout pass.
        if (!mMapLaidOut) {
            mMapLaidOut = true;
            initializeMapViewport();
        }
    }

    /**
     * Both branches set mAdjustingMap. Padding and fitting to the model bounds happen only once
     * the place is ready; otherwise onPlaceReady repeats this call later.
     */
    private void initializeMapViewport() {
        if (!getPlaceActivity().isPlaceReady()) {
            mAdjustingMap = true;
        } else {
            mAdjustingMap = true;
            adjustMapPadding();
            setMapBounds(getModel().getLatLngBounds(), false);
        }
    }

    @Override
    public void onPlaceReady() {
        // Before the first layout this does nothing; onGlobalLayout then performs the setup
        // itself.
        if (mMapLaidOut) {
            initializeMapViewport();
        }
    }

    /**
     * newLatLngBounds with an explicit size needs a positive width and height, so when either is 0
     * the bounds are parked for onViewLayout. The height is the visible height, so the fitted
     * region lies in the unobscured part. Null bounds or a missing map are ignored. Social updates
     * are reclustered whether or not the camera moved.
     */
    private void setMapBounds(LatLngBounds bounds, boolean animated) {
        if (mGoogleMap != null && bounds != null) {
            int padding = BanjoApplication.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.map_bounds_padding);
            int width = getView().getMeasuredWidth();
            int height = getVisibleHeight();

            if (width > 0 && height > 0) {
                CameraUpdate update =
                        CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

                if (animated) {
                    // 300 ms animation with no completion callback.
                    mGoogleMap.animateCamera(update, 300, null);
                } else {
                    mGoogleMap.moveCamera(update);
                }
            } else {
                mLastCameraBounds = bounds;
            }

            if (mSocialUpdatesClusterManager != null) {
                mSocialUpdatesClusterManager.cluster();
            }
        }
    }

    @Override
    protected void onViewLayout() {
        super.onViewLayout();

        // Applies bounds parked by setMapBounds, using the size measured by now, then clears them
        // so they are applied once.
        if (mLastCameraBounds != null) {
            int padding = BanjoApplication.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.map_bounds_padding);
            int width = getView().getMeasuredWidth();
            int height = getVisibleHeight();

            CameraUpdate update =
                    CameraUpdateFactory.newLatLngBounds(mLastCameraBounds, width, height, padding);
            mGoogleMap.moveCamera(update);

            mLastCameraBounds = null;
        }
    }

    @Subscribe
    public void onMapExpandedStateChanged(MapExpandedStateChangedEvent event) {
        // Expanding or collapsing changes the visible height, so padding is recomputed before the
        // animated refit to the model bounds.
        mAdjustingMap = true;

        adjustMapPadding();
        setMapBounds(getModel().getLatLngBounds(), true);
    }

    private void showZoomWarning() {
        // Runs only while the warning is not visible. Any running fade is cancelled before a new
        // fade from 0 to 1 starts.
        if (mZoomWarning.getVisibility() != View.VISIBLE) {
            mZoomWarning.setVisibility(View.VISIBLE);
            cancelZoomWarningAnimation();
            mZoomWarningAnimator = ObjectAnimator.ofFloat(mZoomWarning, "alpha", 0f, 1f);
            mZoomWarningAnimator.start();
        }
    }

    private void hideZoomWarning() {
        if (mZoomWarning.getVisibility() == View.VISIBLE) {
            cancelZoomWarningAnimation();
            // Fades from the current alpha to 0; the listener receives View.INVISIBLE so the view
            // is hidden once the fade ends.
            mZoomWarningAnimator = ObjectAnimator.ofFloat(mZoomWarning, "alpha", 0f);
            mZoomWarningAnimator.addListener(new HideAnimationListener(mZoomWarning, View.INVISIBLE));
            mZoomWarningAnimator.start();
        }
    }

    private void cancelZoomWarningAnimation() {
        if (mZoomWarningAnimator != null) {
            // Listeners are removed before cancel and end, so stopping a hide fade does not run
            // its hide listener.
            mZoomWarningAnimator.removeAllListeners();
            mZoomWarningAnimator.cancel();
            mZoomWarningAnimator.end();
        }
    }

    /**
     * Keeps a place marker hidden from construction until its image loads. On success the marker
     * gets the bitmap and becomes visible; onError does nothing, so a failed load leaves the
     * marker hidden.
     */
    private class MapTrendingImageListener implements ImageListener {

        private Marker mMarker;

        private MapTrendingImageListener(Marker marker) {
            mMarker = marker;
            mMarker.setVisible(false);
        }

        @Override
        public void onSuccess(ImageOperation imageOperation, BitmapDrawable drawable) {
            try {
                if (mMarker != null) {
                    mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(drawable.getBitmap()));
                    mMarker.setVisible(true);
                }
            } catch (NullPointerException e) {
                LoggerUtils.e(TAG, "", e);
            }
        }

        @Override
        public void onError(ImageOperation imageOperation, Drawable errorDrawable) {
        }
    }

    /**
     * Debounces user camera moves on the main looper. Each move cancels the previous pending
     * message, so only a camera that has rested for MAP_MOVE_DELAY ms reclusters and may notify
     * the model.
     */
    private class MapMovedHandler extends Handler {

        private static final int MSG_MAP_MOVED = 100;
        /**
         * Debounce delay in milliseconds.
         */
        private static final long MAP_MOVE_DELAY = 200;
        /**
         * A change in longitude span of more than 55% of the previous span counts as a significant
         * zoom.
         */
        private static final double SIGNIFICANT_ZOOM_FACTOR = .55;

        private MapMovedHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are only posted by onMapMoved, which always attaches a (camera position,
            // visible bounds) pair.
            Pair<CameraPosition, LatLngBounds> mapInfo = (Pair<CameraPosition, LatLngBounds>) msg.obj;

            mSocialUpdatesClusterManager.onCameraChange(mapInfo.first);
            mPlacesClusterManager.onCameraChange(mapInfo.first);

            LatLngBounds bounds = mapInfo.second;

            // Clustering follows every settled move, but the model only hears about moves that
            // pass isSignificantChange.
            if (isSignificantChange(bounds)) {
                getModel().onMapMoved(bounds);
            }
        }

        /**
         * With no previous bounds, the move is not significant. If the new centre lies outside the
         * previous bounds, it is significant. Otherwise it is significant only through zoom: with
         * a previous span of 10°, a new span of 4° differs by 6 > 5.5 and is significant, while 6°
         * differs by 4 and is not.
         */
        private boolean isSignificantChange(LatLngBounds bounds) {
            boolean significant = true;
            LatLngBounds previousBounds = getModel().getLatLngBounds();

            if (previousBounds == null) {
                significant = false;
            } else if (previousBounds.contains(bounds.getCenter())) {
                double previousLonDelta = Math.abs(previousBounds.northeast.longitude -
                        previousBounds.southwest.longitude);
                double lonDelta = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
                double lonDifference = Math.abs(previousLonDelta - lonDelta);

                // The test is strictly greater than, so a difference of exactly 55% is not
                // significant.
                if (!(lonDifference > previousLonDelta * SIGNIFICANT_ZOOM_FACTOR)) {
                    significant = false;
                }
            }

            return significant;
        }

        /**
         * A self-made move only cancels the pending message. A user move whose view is narrow
         * enough hides the warning and schedules the delayed update; a view that is too wide shows
         * the warning and schedules nothing, so neither clustering nor the model follows it.
         */
        public void onMapMoved(boolean adjustingMap) {
            removeMessages(MSG_MAP_MOVED);

            if (!adjustingMap) {
                LatLngBounds bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;

                if (checkZoomLevel(bounds)) {
                    hideZoomWarning();

                    CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
                    sendMessageDelayed(obtainMessage(MSG_MAP_MOVED,
                                    Pair.create(cameraPosition, bounds)),
                            MAP_MOVE_DELAY);
                } else {
                    showZoomWarning();
                }
            }
        }

        private boolean checkZoomLevel(LatLngBounds bounds) {
            Location northEast = getLocation(bounds.northeast);
            Location southWest = getLocation(bounds.southwest);

            // Compares the diagonal between the northeast and southwest corners, in km, with the
            // configured maximum feed radius; a 12,000 m diagonal gives 12 km, which fails against
            // a maximum of 10. The test is strictly less than.
            return northEast.distanceTo(southWest) / 1000 < getMaxZoom();
        }

        private float getMaxZoom() {
            BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
            return config.getMaxPlaceFeedRadius();
        }

        private Location getLocation(LatLng latLng) {
            // The Location has no provider and serves only as an input to distanceTo.
            Location loc = new Location((String) null);
            loc.setLatitude(latLng.latitude);
            loc.setLongitude(latLng.longitude);

            return loc;
        }
    }
}
