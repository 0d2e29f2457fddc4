/*
 * Shows a single social update as a pin on a map. The update comes in as a Parcelable extra and
 * its user's name becomes the title. On each resume the map is centered on the update's point at
 * zoom 16 with one marker, which a nested ItemizedOverlay holds.
 */
package com.ralvozo.android.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialUpdate;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class SocialUpdateMapActivity extends AbstractMapActivity {

    public static final String EXTRA_UPDATE = "update.extra.update";
    private MapView mMapView;
    private SocialUpdate mUpdate;
    private SocialUpdateItemizedOverlay mMapOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_update_map);
        mMapView = (MapView) findViewById(R.id.map);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_b_pin);
        mMapOverlay = new SocialUpdateItemizedOverlay(drawable);
        // Without extras or an update, no title is set and onResume skips centering, so the map
        // keeps its default view.
        if (getExtras() != null) {
            mUpdate = getExtras().getParcelable(EXTRA_UPDATE);
        }

        if (mUpdate != null) {
            setTitle(mUpdate.getUser().getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mUpdate != null) {
            centerMap();
        }
    }

    private void centerMap() {
        // center the map on where the header post is and zoom in the map tightly and center

        if (mMapOverlay.size() == 0) {
            mMapOverlay.addOverlay(new OverlayItem(mUpdate.getGeoPoint(), mUpdate.getUser().getName(), mUpdate.getText()));
        }

        // now add the overlay
        if (!mMapView.getOverlays().contains(mMapOverlay)) {
            mMapView.getOverlays().add(mMapOverlay);
        }

        mMapView.getController().setCenter(mUpdate.getGeoPoint());
        // The fixed zoom is applied on every resume and overrides any zoom the user chose earlier.
        mMapView.getController().setZoom(16);
    }

    public class SocialUpdateItemizedOverlay extends ItemizedOverlay<OverlayItem> {

        private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

        public SocialUpdateItemizedOverlay(Drawable defaultMarker) {
            // boundCenterBottom anchors the bottom center of the pin image on the item's GeoPoint.
            super(boundCenterBottom(defaultMarker));
        }

        public void addOverlay(OverlayItem overlay) {
            mOverlays.add(overlay);
            // populate must follow each add so that ItemizedOverlay rereads size and createItem;
            // without it the new item is not drawn.
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return mOverlays.get(i);
        }

        @Override
        public int size() {
            return mOverlays.size();
        }

        @Override
        public void draw(Canvas canvas, MapView map, boolean shadow) {
            // Skipping the shadow pass draws the pin with no shadow.
            if (!shadow) {
                super.draw(canvas, map, shadow);
            }
        }

    }
}
