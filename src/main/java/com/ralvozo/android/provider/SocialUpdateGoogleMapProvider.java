/*
 * Shows a location on a Google map that the user can't pan or zoom, and opens a screen when the
 * map is tapped. setupMap must run first: it creates a map fragment centred on 0,0 at zoom 13 with
 * the compass, the zoom controls and every gesture off, and puts it in the map container.
 * renderMap then pins the given coordinates, moves the camera there and makes both marker taps and
 * map taps start the IntentBuilder's activity.
 */
package com.ralvozo.android.provider;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.util.IntentBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class SocialUpdateGoogleMapProvider extends SocialUpdateMapProvider {

    private SupportMapFragment mMapFragment;

    @Override
    public void setupMap(final FragmentActivity activity, final FragmentManager fragmentManager) {
        //setup map fragment
        final GoogleMapOptions options = new GoogleMapOptions()
                .camera(CameraPosition.fromLatLngZoom(new LatLng(0, 0), 13))
                .compassEnabled(false)
                .rotateGesturesEnabled(false)
                .scrollGesturesEnabled(false)
                .tiltGesturesEnabled(false)
                .zoomControlsEnabled(false)
                .zoomGesturesEnabled(false);

        mMapFragment = SupportMapFragment.newInstance(options);
        //replace the container since we dynamically show
        fragmentManager.beginTransaction().replace(R.id.map_container, mMapFragment).commit();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void renderMap(
            final FragmentActivity activity,
            final View container,
            final LatLng coordinates,
            final IntentBuilder builder) {
        // getMap gives null while the map isn't ready, and then nothing is drawn; each successful
        // call adds a marker without removing earlier ones.
        final GoogleMap googleMap = mMapFragment.getMap();
        if (googleMap != null) {
            container.postInvalidate();

            googleMap.addMarker(new MarkerOptions().position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(coordinates));
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    builder.startActivity(activity);
                    return true;
                }
            });
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(final LatLng latLng) {
                    builder.startActivity(activity);
                }
            });
        }
    }
}
