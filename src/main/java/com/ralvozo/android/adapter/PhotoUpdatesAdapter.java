/*
 * Shows a place's photo updates as PhotoUpdateListItem rows. Each row's share button opens an
 * UpdateShareProvider for that update. Image URLs are preloaded through ImageLoader after the
 * parent's preloads, and the empty message names the place.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.share.UpdateShareProvider;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.PhotoUpdateListItem;

import java.util.List;

public class PhotoUpdatesAdapter extends BanjoHeaderFooterAdapter<SocialUpdate>
{
    /**
     * Read once from the place in the constructor, so the empty message uses the name as it was at
     * that moment.
     */
    private final String mPlaceName;
    private BaseFragment mFragment;

    public PhotoUpdatesAdapter(BaseFragment fragment, Place place, List<SocialUpdate> updates)
    {
        super(fragment, updates);
        mFragment = fragment;
        mPlaceName = place.getName();
    }

    @Override
    protected BaseListItem<SocialUpdate> createListItem()
    {
        PhotoUpdateListItem listItem = new PhotoUpdateListItem(getContext(), mFragment);
        // The listener builds a new share provider on each click and uses the tag name the row
        // passes in, not one held by the adapter.
        listItem.setShareButtonClickListener(new OnShareButtonClickListener()
        {
            @Override
            public void onShareButtonClick(final SocialUpdate update, final String tagName)
            {
                UpdateShareProvider shareProvider = new UpdateShareProvider(mFragment, update);
                shareProvider.setTagName(tagName);
                shareProvider.show();
            }
        });
        return listItem;
    }

    @Override
    public void doPreloads(List<SocialUpdate> updates)
    {
        super.doPreloads(updates);

        // Runs after super.doPreloads so the parent's preloading happens first; then each update's
        // display image is preloaded in list order.
        for (SocialUpdate update : updates)
        {
            ImageLoader.preload(update.getDisplayImageUrl());
        }
    }

    @Override
    public String getEmptyString()
    {
        // The place name fills the format argument of the empty-media string.
        return getContext().getString(R.string.empty_media_feed, mPlaceName);
    }
}
