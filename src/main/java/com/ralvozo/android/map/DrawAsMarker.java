/*
 * Describes what a map marker needs: its screen point, animation state, group size and image URL.
 */
package com.ralvozo.android.map;

import android.graphics.Point;

public interface DrawAsMarker {

    public void populatePoint(Point point);

    public boolean isAnimating();

    public boolean isGroup();

    public int getGroupSize();

    public String getImageUrl();

}
