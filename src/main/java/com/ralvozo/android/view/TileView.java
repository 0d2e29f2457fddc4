/*
 * Shows one tile of a dashboard grid or an events list: an image loaded through ImageCache, a
 * title, optional friend and mutual counts, and a long-press that offers to make the item a
 * favorite. setTile and renderEvent both begin with reset, so a reused view keeps no text, counts
 * or long-press listener from the item it showed before. Each then fills the injected views, picks
 * a title background in its runOnTablet or runOnPhone block, and passes a BanjoFavoritePlace copy
 * to renderTileLongClickListener.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoArrayAdapter;
import com.ralvozo.android.adapter.places.DashboardAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Injector;
import com.ralvozo.android.injector.Nullable;
import com.ralvozo.android.injector.ViewInjector;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.node.BanjoFavoritePlace;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.network.imagecache.LoadPolicy;
import com.ralvozo.android.util.device.DeviceRunnable;
import com.ralvozo.android.widget.imageview.BanjoImageView;

/**
 * reusable tile view for dashboard tiles and events
 */
public class TileView extends LinearLayout implements ViewInjector {

    /**
     * Filled by Injector.injectViews from the annotated ids. mNameSection is marked Nullable and
     * may be null, so both tablet branches check it before use.
     */
    @InjectView(R.id.place_image)
    protected BanjoImageView mPlaceImage;
    @InjectView(R.id.friend_count)
    protected TextView       mFriendCount;
    @InjectView(R.id.mutual_count)
    protected TextView       mMutualCount;
    @InjectView(R.id.place_name)
    protected TextView       mTileName;
    @InjectView(R.id.name_section)
    @Nullable
    protected View           mNameSection;

    public TileView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflation has to come before injectViews, because the injected ids are looked up among
        // the children added here.
        LayoutInflater.from(context).inflate(R.layout.view_trending_place, this);

        Injector.injectViews(this);
    }

    /**
     * Clears everything one item sets. The counts start out GONE and are shown again only by the
     * callers' positive-count branches.
     */
    protected void reset() {
        mPlaceImage.setImageDrawable(null);
        mFriendCount.setText(null);
        mMutualCount.setText(null);
        mTileName.setText(null);

        mFriendCount.setVisibility(GONE);
        mMutualCount.setVisibility(GONE);

        setOnLongClickListener(null);
    }

    /**
     * Fills the tile from a dashboard Tile. Styling depends on the tile type: counts, long-press,
     * title background and text treatment.
     */
    public void setTile(final DashboardAdapter adapter, final Tile tile) {
        reset();

        mTileName.setText(tile.getTitle());
        setImageUrl(tile.getImageUrl(), LoadPolicy.DEFAULT);

        // Counts apply only to Event and Place tiles; for any other type both counts stay hidden
        // even when positive, and no long-press is set.
        boolean isEventPlaceTile = tile.getViewType() == Tile.TileType.Event || tile.getViewType() == Tile.TileType.Place;

        // A tile with 5 friends and 0 mutuals shows "5" in the friend count and hides the mutual
        // count.
        if (isEventPlaceTile && tile.getFriendsCount() > 0) {
            mFriendCount.setVisibility(VISIBLE);
            mFriendCount.setText(String.valueOf(tile.getFriendsCount()));
        } else {
            mFriendCount.setVisibility(GONE);
        }

        if (isEventPlaceTile && tile.getMutualCount() > 0) {
            mMutualCount.setVisibility(VISIBLE);
            mMutualCount.setText(String.valueOf(tile.getMutualCount()));
        } else {
            mMutualCount.setVisibility(GONE);
        }

        // The copy is made even when no listener will be set, because its isFavorite flag decides
        // that.
        renderTileLongClickListener(adapter, isEventPlaceTile, BanjoFavoritePlace.copy(tile));

        // Tablets color the separate name section when the layout has one; phones color the title
        // text view itself. Both use the background supplied by the tile type.
        new DeviceRunnable() {

            @Override
            public void runOnTablet() {
                if (mNameSection != null) {
                    mNameSection.setBackgroundResource(tile.getViewType().getTileTitleBackground());
                }
            }

            @Override
            public void runOnPhone() {
                mTileName.setBackgroundResource(tile.getViewType().getTileTitleBackground());
            }
        };

        // event category text treatment
        if (tile.getViewType() == Tile.TileType.EventCategory) {
            mTileName.setTextColor(getResources().getColor(R.color.darker_gray));
            mTileName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mTileName.setTextColor(getResources().getColor(R.color.trending_text));
            mTileName.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Exposes image view to set extra params "externally" set a default dimension and cache policy here
     */
    public void setImageUrl(String imageUrl, LoadPolicy loadPolicy) {
        // Every tile image loads as TRENDING into the permanent cache at the shared tile width;
        // only the load policy comes from the caller.
        ImageCache
                        .loadUrl(imageUrl)
                        .imageType(ImageType.TRENDING)
                        .cacheType(CacheType.PERMANENT)
                        .width(Tile.getTileWidth())
                        .loadPolicy(loadPolicy)
                        .into(mPlaceImage);
    }

    /**
     * Events always count as event/place items, so their counts show whenever positive and the
     * favorite prompt is offered unless the event is already a favorite. The title background is
     * fixed and transparent rather than taken from a tile type.
     */
    public void renderEvent(final BanjoArrayAdapter eventsAdapter, SocialEvent socialEvent, LoadPolicy loadPolicy) {
        reset();

        mTileName.setText(socialEvent.getName());
        setImageUrl(socialEvent.getImageUrl(), loadPolicy);

        if (socialEvent.getFriendsCount() > 0) {
            mFriendCount.setVisibility(VISIBLE);
            mFriendCount.setText(String.valueOf(socialEvent.getFriendsCount()));
        } else {
            mFriendCount.setVisibility(GONE);
        }

        if (socialEvent.getMutualCount() > 0) {
            mMutualCount.setVisibility(VISIBLE);
            mMutualCount.setText(String.valueOf(socialEvent.getMutualCount()));
        } else {
            mMutualCount.setVisibility(GONE);
        }

        new DeviceRunnable() {

            @Override
            public void runOnTablet() {
                if (mNameSection != null) {
                    mNameSection.setBackgroundResource(R.color.transparent);
                }
            }

            @Override
            public void runOnPhone() {
                mTileName.setBackgroundResource(R.color.transparent_black_background);
            }
        };

        renderTileLongClickListener(eventsAdapter, true, BanjoFavoritePlace.copy(socialEvent));
    }

    /**
     * Sets a long-press that prompts to favorite only for event or place items not yet favorite,
     * and clears it otherwise. Returning false leaves the long press unconsumed by this listener.
     */
    private void renderTileLongClickListener(final BanjoArrayAdapter adapter, boolean eventPlaceTile,
                    final BanjoFavoritePlace favoritePlace) {

        if (eventPlaceTile && !favoritePlace.isFavorite()) {
            setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    DashboardAdapter.promptFavorite(favoritePlace,
                                    adapter.getContext(),
                                    DashboardAdapter.class.getSimpleName(),
                                    adapter);
                    return false;
                }
            });
        } else {
            setOnLongClickListener(null);
        }
    }
}
