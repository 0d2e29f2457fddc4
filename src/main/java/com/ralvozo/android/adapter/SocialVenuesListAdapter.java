/*
 * Lists venues, each with an icon, a name and a distance. When a venue has an icon URL, the icon
 * is loaded through ImageCache and hidden if loading fails; with no URL it is hidden. If the
 * hosting SocialVenuesListActivity reports the Facebook provider, the fixed venue icon replaces
 * either result. The distance follows the locale's unit system and falls back to a nearby label.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.SocialVenuesListActivity;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialVenue;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.DistanceUtils;
import com.ralvozo.android.util.LocaleUtils;
import com.ralvozo.android.widget.imageview.BanjoImageView;

import java.util.List;

public class SocialVenuesListAdapter extends BanjoArrayAdapter<SocialVenue> {

    public SocialVenuesListAdapter(Context context, List<SocialVenue> venues) {
        super(context, venues);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.social_venue_list_item, null);
        }

        SocialVenue venue = getItem(position);

        final BanjoImageView icon = (BanjoImageView) convertView.findViewById(R.id.icon);
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        final TextView distance = (TextView) convertView.findViewById(R.id.distance);

        // INVISIBLE keeps the icon's space so names stay aligned; clearing the callbacks stops a
        // listener from a previous bind acting on this recycled view.
        if (TextUtils.isEmpty(venue.getIconUrl())) {
            icon.setVisibility(View.INVISIBLE);
            icon.setImageLoadCallbacks(null);
        } else {
            icon.setVisibility(View.VISIBLE);
            ImageCache
                    .loadUrl(venue.getIconUrl())
                    .imageType(ImageType.ICON)
                    .cacheType(CacheType.DEFAULT)
                    .into(icon);

            // On a load error the icon is hidden but keeps its space.
            icon.setImageLoadCallbacks(new BanjoImageView.ImageLoadCallbacks() {
                @Override
                public void onImageLoadError() {
                    icon.setVisibility(View.INVISIBLE);
                }
            });
        }

        // Facebook venues always show the default venue icon
        if (((SocialVenuesListActivity) getContext()).getProvider() == Provider.FACEBOOK) {
            // Forcing VISIBLE undoes the INVISIBLE set above for venues without an icon URL or
            // with a failed load.
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.icon_social_venue);
        }

        name.setText(venue.getName());

        String distanceString = DistanceUtils.getDistanceLocalizedString(venue.getDistance(), LocaleUtils.isMetricSystem(), getContext().getResources());
        // An empty formatted distance is replaced with the localized nearby string.
        if (TextUtils.isEmpty(distanceString)) {
            distanceString = getContext().getString(R.string.nearby);
        }

        distance.setText(distanceString);

        return convertView;
    }
}
