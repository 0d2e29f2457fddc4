/*
 * Shows one location from the "extra.lat.lon" extra as a pin on the map held by the child
 * SupportMapFragment in the layout. When a user extra is present, the screen title becomes that
 * user's name. The pin is added each time the view is created, and the camera and title are set
 * only on first creation.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialUser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class FullMapFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The extra is used without a null check, so it must be present in the extras.
        LatLng latLng = getExtras().getParcelable("extra.lat.lon");
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);
        GoogleMap map = mapFragment.getMap();

        // The map keeps no markers across recreation, so the pin is added each time. The camera
        // is centered only on first creation; the map restores its own from saved state.
        map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
        if (savedInstanceState == null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            SocialUser user = getExtras().getParcelable("extra.user");
            // The user extra is optional. Without it, the title is left as it was.
            if (user != null) {
                setTitle(user.getName());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the fragment_map child that onViewCreated looks up.
        return R.layout.fragment_full_map;
    }

    @Override
    public String getTagName() {
        return "Full Map View";
    }
}
