/*
 * Shows updates as a grid of square, padded image cells. When items are added or inserted, they
 * are first filtered on media and sponsorship. Each cell renders the update and its user button
 * through ShareableImageView, tagged with the gallery fragment's name for analytics. Removal by id
 * works directly on the inherited list.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ralvozo.android.fragment.PlacesGalleryFragment;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.widget.imageview.ShareableImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PlacesGalleryAdapter extends BanjoArrayAdapter<SocialUpdate> {

    public PlacesGalleryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new ShareableImageView(mContext);
            // Converts 8 density-independent pixels to pixels. At density 2.0 this gives 16 px on
            // each side.
            int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
            convertView.setPadding(padding, padding, padding, padding);
        }

        // ensure this is square
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                parent.getWidth()));

        final SocialUpdate update = getItem(position);

        ShareableImageView image = (ShareableImageView) convertView;
        image.setAnalyticsTag(getFragmentClassName());
        image.renderUserButton(update);
        image.renderUpdate(update, getLoadPolicy(), CacheType.DEFAULT);

        return convertView;
    }

    @Override
    public void addAll(Collection<? extends SocialUpdate> collection) {
        // Both add paths pass through getMediaUpdates, which runs CollectionUtils.reject with a
        // predicate that is true for non-sponsored updates that have an image or a video.
        ArrayList<SocialUpdate> updates = getMediaUpdates(collection);
        super.addAll(updates);
    }

    @Override
    public void insertAll(List<? extends SocialUpdate> collection, int index) {
        ArrayList<SocialUpdate> updates = getMediaUpdates(collection);
        super.insertAll(updates, index);
    }

    private ArrayList<SocialUpdate> getMediaUpdates(Collection<? extends SocialUpdate> collection) {
        return CollectionUtils.reject(collection,
                new CollectionUtils.Function<SocialUpdate, Boolean>() {
                    @Override
                    public Boolean apply(SocialUpdate o) {
                        return (o.hasImage() || o.hasVideo()) && !o.isSponsoredUpdate();
                    }
                });
    }

    public void removeUpdates(Set<String> deletedUpdates) {
        Iterator<SocialUpdate> iterator = mList.iterator();
        while (iterator.hasNext()) {
            SocialUpdate update = iterator.next();
            // notifyDataSetChanged runs once for each removed update inside the loop, and not at
            // all if no id matches. Removing through the iterator avoids
            // ConcurrentModificationException.
            if (deletedUpdates.contains(update.getId())) {
                iterator.remove();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getFragmentClassName() {
        return PlacesGalleryFragment.class.getSimpleName();
    }
}
