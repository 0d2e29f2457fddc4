/*
 * Stand-in for the Google Maps Android API v2's GoogleMap, which no registry serves for support-v4
 * maps: it draws no tiles and no markers, keeps its markers in a list, moves its camera at once
 * on moveCamera and animateCamera, and reports a tap on its view to the marker under it (within
 * TAP_RADIUS pixels) or else to the map click listener.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;
    private static final int TAP_RADIUS = 24;

    private final View mView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final Rect mPadding = new Rect();
    private CameraPosition mCameraPosition;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;

    GoogleMap(View view, CameraPosition camera) {
        mView = view;
        mCameraPosition = camera != null ? camera
                : CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is read and every touch is consumed, so drags and pinches never
                // move the camera, unlike the real map, which pans and zooms on gestures.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTap(new Point((int) event.getX(), (int) event.getY()));
                }
                return true;
            }
        });
    }

    private void onTap(Point point) {
        Projection projection = getProjection();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            Point markerPoint = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && Math.abs(markerPoint.x - point.x) <= TAP_RADIUS
                    && Math.abs(markerPoint.y - point.y) <= TAP_RADIUS) {
                if (mOnMarkerClickListener != null) {
                    // The return value is ignored: returning false neither centres the camera on
                    // the marker nor opens its info window, as the real map does.
                    mOnMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(point));
        }
    }

    public Marker addMarker(MarkerOptions options) {
        // Only the position is taken from the options; title, snippet and icon are dropped, though
        // the real map's marker keeps them.
        Marker marker = new Marker(mMarkers, options.getPosition());
        mMarkers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mCameraPosition);
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition, mView.getWidth(), mView.getHeight(), mPadding);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public interface CancelableCallback {

        void onFinish();
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    /**
     * The listeners below are implemented by android-maps-utils' MarkerManager and cluster
     * renderer; the stand-in map shows no info windows and has no draggable markers.
     */
    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
