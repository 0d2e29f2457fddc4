/*
 * Stand-in for the Google Maps Android API v1's Overlay (Maps v1 add-on, which no registry
 * serves): a layer that the stand-in MapView draws and hands touches to.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public abstract class Overlay {

    protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
        canvas.save();
        canvas.translate(x, y);
        drawable.draw(canvas);
        canvas.restore();
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }
}
