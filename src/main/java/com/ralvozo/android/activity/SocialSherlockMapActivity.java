/*
 * Shows posts on a Google Maps v1 map through a posts overlay, with a regroup overlay that
 * notifies the posts overlay when zooming stops. updatePosts keeps the 50 closest posts and, on
 * the UI thread, zooms to them on the first call, then re-adds the posts overlay so it draws on
 * top. The map's center and zoom are saved on pause and restored on resume, and overlay images are
 * released on low memory, on an out-of-memory restart and on destroy. The action bar home item
 * closes the screen.
 */
package com.ralvozo.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.maps.MapActivity;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.listener.SocialMapListener;
import com.ralvozo.android.map.RegroupEventOverlay;
import com.ralvozo.android.map.SocialUpdateOverlay;
import com.ralvozo.android.model.enumeration.OpenUrlType;
import com.ralvozo.android.model.node.SocialUpdate;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * class to handle showing posts on the map
 */
public class SocialSherlockMapActivity extends MapActivity {

    /**
     * Spans are in microdegrees, so 50000 covers 0.05 degrees in each direction.
     */
    public static final int DEFAULT_LAT_SPAN = 50000;
    public static final int DEFAULT_LON_SPAN = 50000;
    private static final float INIT_ZOOM_PCT_POSTS = .1f;
    private static final int MAP_POST_LIMIT = 50;
    protected MapView mMapView;
    private SocialUpdateOverlay mPostsOverlay;
    private RegroupEventOverlay mRegroupOverlay;
    private GeoPoint mGeoPoint;
    private Integer mZoomLevel;
    /**
     * Starts true, so the first updatePosts that runs zooms to the posts and clears the flag;
     * later calls leave the camera where the user put it.
     */
    private boolean mShouldZoom = true;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_social_map);
        mMapView = (MapView) findViewById(R.id.map);

        mMapView.getController().zoomToSpan(DEFAULT_LAT_SPAN, DEFAULT_LON_SPAN);

        // draw the reticle under the overlays
        mMapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_UNDER);

        // add our overlays
        mPostsOverlay = new SocialUpdateOverlay(this, mMapView, R.drawable.map_pin_community);
        // Added before the regroup overlay, so the regroup overlay draws above it until
        // updatePosts removes and re-adds this one at the end of the list.
        mMapView.getOverlays().add(mPostsOverlay);

        mRegroupOverlay = new RegroupEventOverlay();

        // ensure updates are only triggered after map moves
        mRegroupOverlay.setStoppedZoomingListener(mPostsOverlay);
        mMapView.getOverlays().add(mRegroupOverlay);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mPostsOverlay != null) {
            mPostsOverlay.clearImages();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // when we restart the activity bounce the zoom so we trigger
        // a rebuild of the view
        try {
            mMapView.getController().zoomIn();
            mMapView.getController().zoomOut();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            if (mPostsOverlay != null) {
                mPostsOverlay.clearImages();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the overlay makes any updatePosts runnable still queued after destroy skip its
        // work.
        mPostsOverlay.clearImages();
        mMapView.getOverlays().remove(mPostsOverlay);
        mPostsOverlay = null;
        mMapView.getOverlays().remove(mRegroupOverlay);
        mRegroupOverlay = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mGeoPoint and mZoomLevel are first set in onPause, so the first resume keeps the initial
        // span from onCreate.
        if (mGeoPoint != null) {
            mMapView.getController().animateTo(mGeoPoint);
            mMapView.getController().setZoom(mZoomLevel != null ? mZoomLevel : mMapView.getZoomLevel());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mGeoPoint = mMapView.getMapCenter();
        mZoomLevel = mMapView.getZoomLevel();
    }

    public void updatePosts(ArrayList<SocialUpdate> posts) {
        final ArrayList<SocialUpdate> posts1;
        if (posts != null) {
            // order by distance so that the closest posts are kept
            Collections.sort(posts, new Comparator<SocialUpdate>() {
                @Override
                public int compare(SocialUpdate lhs, SocialUpdate rhs) {
                    // Sorts the caller's list in place, ascending by distance, so the first
                    // entries are the nearest posts.
                    return Float.valueOf(lhs.getDistance()).compareTo(rhs.getDistance());
                }
            });

            if (posts.size() > MAP_POST_LIMIT) {
                // With 120 posts, this keeps indexes 0 to 49, the 50 nearest, in a new list that
                // is independent of the caller's. A null list reaches the overlay unchanged.
                posts1 = new ArrayList<SocialUpdate>(posts.subList(0, MAP_POST_LIMIT));
            } else {
                posts1 = posts;
            }
        } else {
            posts1 = posts;
        }

        // The overlay and overlay list are changed inside a runnable on the map view, so they run
        // on the UI thread.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                if (mPostsOverlay != null) {
                    if (shouldZoom()) {
                        mPostsOverlay.zoomToPctOfPosts(posts1, INIT_ZOOM_PCT_POSTS);
                        setShouldZoom(false);
                    }

                    // first update the posts with the new ones
                    mPostsOverlay.updatePosts(posts1);

                    // remove posts overlay so that it is resorted
                    mMapView.getOverlays().remove(mPostsOverlay);

                    // now add the posts updates on top!
                    mMapView.getOverlays().add(mPostsOverlay);
                }
            }
        });
    }

    public boolean shouldZoom() {
        return mShouldZoom;
    }

    public void setShouldZoom(boolean shouldZoom) {
        mShouldZoom = shouldZoom;
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * mPostsOverlay exists only from onCreate until onDestroy, so this and refreshMap must be
     * called in that span.
     */
    public void addMapListener(SocialMapListener listener) {
        mPostsOverlay.setMapListener(listener);
    }

    public void jumpTo(GeoPoint geoPoint) {
        mMapView.getController().setCenter(geoPoint);
    }

    public void refreshMap() {
        mPostsOverlay.refresh();
    }

    @Override
    public void onBackPressed() {
        Activity parent = getParent();
        if (parent != null) {
            // When hosted inside a parent activity, back is handed to the parent so the host
            // decides what to close.
            parent.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity, and super still runs for every item, home included.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void centerOn(OpenUrlType.LatLng latLng) {
        // Degrees times one million gives microdegrees, truncated toward zero: 12.5 becomes
        // 12500000.
        GeoPoint geo = new GeoPoint((int) (latLng.mLatitude * 1E6), (int) (latLng.mLongtitude * 1E6));
        jumpTo(geo);
    }
}
