/*
 * Stand-in for the Google Maps Android API v2's Projection, which no registry serves for
 * support-v4 maps: a linear projection of the camera at the time it was taken. The camera target
 * sits at the middle of the view less the map padding; at zoom z one degree is 256 * 2^z / 360
 * pixels, along both axes.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final LatLng mTarget;
    private final double mPixelsPerDegree;
    private final float mCenterX;
    private final float mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height, Rect padding) {
        mTarget = camera.target;
        mPixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        mCenterX = padding.left + (width - padding.left - padding.right) / 2f;
        mCenterY = padding.top + (height - padding.top - padding.bottom) / 2f;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point(
                (int) Math.round(mCenterX + (location.longitude - mTarget.longitude) * mPixelsPerDegree),
                (int) Math.round(mCenterY - (location.latitude - mTarget.latitude) * mPixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(mTarget.latitude - (point.y - mCenterY) / mPixelsPerDegree,
                mTarget.longitude + (point.x - mCenterX) / mPixelsPerDegree);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, mHeight)),
                fromScreenLocation(new Point(mWidth, 0))));
    }
}
