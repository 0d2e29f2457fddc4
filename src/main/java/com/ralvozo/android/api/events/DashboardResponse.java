/*
 * Parses the dashboard's content tiles and button tiles and drops every tile whose view type is
 * Other. When content tiles remain, it stores the response through the data source and starts a
 * category request. For each category that request returns, the category's subcategories are
 * stored under its id together with the current date.
 */
package com.ralvozo.android.api.events;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.EventCategories;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.node.SocialEventCategory;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Dashboard response
 */
public class DashboardResponse extends AbstractPagedResponse {

    public static final String PREF_FILE_NAME = "dashboard.response";
    public static final String KEY_RESPONSE = "key.dashboard.response";

    @JsonProperty("tiles")
    private List<Tile> mTiles;

    @JsonProperty("buttons")
    private List<Tile> mButtonTiles;

    public DashboardResponse() {
    }

    public List<Tile> getTiles() {
        return mTiles;
    }

    public void setTiles(List<Tile> tiles) {
        mTiles = tiles;
    }

    /**
     * Unlike getTiles, this never returns null: a missing buttons field gives a new empty list,
     * which is kept for later calls.
     */
    public List<Tile> getButtonTiles() {
        if (mButtonTiles == null) {
            mButtonTiles = new ArrayList<Tile>();
        }
        return mButtonTiles;
    }

    public void setButtonTiles(List<Tile> buttonTiles) {
        mButtonTiles = buttonTiles;
    }

    /**
     * Filtering runs first so the stored dashboard holds no Other tiles; the store and the
     * category fetch are skipped when the content tiles are null or all filtered out, whatever the
     * button tiles hold.
     */
    @Override
    public void doAfterParsing() {
        ensureTileType(mTiles);
        ensureTileType(mButtonTiles);

        if (CollectionUtils.isNotEmpty(mTiles)) {
            BanjoDataSource.getInstance().setDashboard(this);

            new EventCategoryRequest().get(new AbstractRequest.RequestCallback<EventCategoryResponse>() {
                @Override
                public void onRequestComplete(EventCategoryResponse response, Exception exception) {
                    // A failed request or an empty category list leaves EventCategories unchanged;
                    // the exception is not examined.
                    if (response != null && CollectionUtils.isNotEmpty(response.getCategories())) {
                        for (SocialEventCategory category : response.getCategories()) {
                            // DateProvider is read again for each category, so each entry gets the
                            // date at the moment it is stored.
                            EventCategories.putCategories(category.getId(), category.getSubcategories(), DateProvider.get());
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes tiles in place through the iterator, which avoids a ConcurrentModificationException
     * but requires a list that supports removal; null or empty lists are left alone.
     */
    private void ensureTileType(List<Tile> tiles) {
        // remove tiles of type "Other"
        if (!CollectionUtils.isEmpty(tiles)) {
            Iterator<Tile> tileIterator = tiles.iterator();
            Tile tile;
            while (tileIterator.hasNext()) {
                tile = tileIterator.next();
                if (tile.getViewType() == Tile.TileType.Other) {
                    tileIterator.remove();
                }
            }
        }
    }
}
