/*
 * Lays out a row of tile buttons: the inflated layout supplies a fixed set of child slots in
 * mContainer, and render fills them in order from the tiles given. A filled slot shows the tile's
 * title and its cached icon, and opens the tile on click. Unused slots are hidden. Gravity and how
 * spare slots are hidden depend on orientation and on DeviceUtils phone and tablet checks.
 */
package com.ralvozo.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.widget.imageview.BanjoImageView;

import java.util.ArrayList;

public class ButtonTileRow extends LinearLayout {

    private LinearLayout mContainer;

    public ButtonTileRow(Context context) {
        super(context);
        init(context);
    }

    public ButtonTileRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi (11)
    public ButtonTileRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_button_tile_row, this);
        mContainer = (LinearLayout) findViewById(R.id.container);
    }

    public void render(Tile ... tiles) {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ArrayList<Tile> list = CollectionUtils.reject(tiles, new CollectionUtils.Function<Tile, Boolean>() {
            @Override
            public Boolean apply(Tile o) {
                return o != null;
            }
        });
        // The loop runs over the layout's slots, not the tiles, so tiles beyond childCount are
        // never shown.
        final int childCount = mContainer.getChildCount();
        int size = list.size();
        for (int i = 0; i < childCount; i++) {
            View childAt = mContainer.getChildAt(i);
            // Decides both how spare slots hide and, on phones, how the one visible tile is
            // aligned.
            boolean single = size == 1;
            if (i >= size) {
                // Spare slots normally collapse with GONE. On a tablet in landscape with one tile
                // they become INVISIBLE and keep their space. For example, with three slots and
                // one tile, slots 1 and 2 stay invisible on such a tablet and are gone everywhere
                // else.
                childAt.setVisibility((DeviceUtils.isTablet() && isLandscape && single) ? View.INVISIBLE : View.GONE);
            } else {
                Tile tile = list.get(i);
                renderTile(tile, (LinearLayout) childAt, single);
                childAt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null tile hides its slot; otherwise the slot is filled and made visible.
     */
    private void renderTile(final Tile tile, final LinearLayout tileButton, final boolean isSingle) {
        if (tile != null) {
            final TextView tileName = (TextView) tileButton.findViewById(R.id.tile_name);
            final BanjoImageView iconImage = (BanjoImageView) tileButton.findViewById(R.id.tile_image);
            String imageUrl = tile.getImageUrl();
            // The icon is shown only when the tile has an image URL.
            if (TextUtils.isEmpty(imageUrl)) {
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setVisibility(View.VISIBLE);
            }
            // Text starts left-aligned beside the icon; a failed load hides the icon and centers
            // both the text and the button.
            tileName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            iconImage.setImageLoadCallbacks(new BanjoImageView.ImageLoadCallbacks() {
                @Override
                public void onImageLoadError() {
                    iconImage.setVisibility(View.GONE);
                    tileName.setGravity(Gravity.CENTER);
                    tileButton.setGravity(Gravity.CENTER);
                }
            });
            // Tile icons use the PERMANENT cache type.
            ImageCache.loadUrl(tile.getImageUrl()).imageType(ImageType.ICON).cacheType(CacheType.PERMANENT).into(iconImage);
            tileName.setText(tile.getTitle());
            tileButton.setVisibility(View.VISIBLE);
            tileButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tile.performClick(getContext());
                }
            });
            // Runs only on phones: a single tile centers its content, several tiles center it only
            // vertically; other devices leave the button's gravity untouched here.
            DeviceUtils.runOnPhone(new Runnable() {
                @Override
                public void run() {
                    if (isSingle) {
                        tileButton.setGravity(Gravity.CENTER);
                    } else {
                        tileButton.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }
            });
        } else {
            tileButton.setVisibility(View.GONE);
        }
    }
}
