/*
 * Notified to regroup map markers after a zoom change, given the zoom direction.
 */
package com.ralvozo.android.map;

public interface RegroupEventListener {

    public void regroupMap(boolean isZoomedOut);

}
