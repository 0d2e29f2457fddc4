/*
 * Keeps the shared dashboard tile list, loaded from the server and mirrored to the
 * "dashboard.tile" preference file. A successful response with tiles replaces the in-memory list
 * and writes a copy to disk. getTiles() reloads that copy when memory is empty. doAfterResponse
 * pushes the tiles on to Categories and TrendingEvents after a network response and after a disk
 * restore.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.DashboardRequest;
import com.ralvozo.android.http.DashboardResponse;
import com.ralvozo.android.model.category.Categories;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.model.node.TrendingTile;
import com.ralvozo.android.service.sync.SyncCache;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DashboardTiles extends BaseRequestModel<DashboardRequest, DashboardResponse> {

    protected static final String DASHBOARD_TILE = "dashboard.tile";
    protected static final String RESPONSE_KEY = "dashboard.tile.response";

    private final List<DashboardTile> mTiles = CollectionUtils.newArrayList();

    /**
     * Instance handed out by get(); created on first call.
     */
    private static DashboardTiles sDashboardTiles;

    @Override
    protected DashboardRequest makeRequest(final int direction) {
        // Direction is ignored; every load fetches the whole dashboard.
        return (DashboardRequest) new DashboardRequest()
                .putReferrer(mViewReferrer)
                .get(this);
    }

    @Override
    protected void onResponse(final DashboardResponse response) {
        super.onResponse(response);
        final List<DashboardTile> dashboardTiles = response.getDashboardTiles();
        // An empty or missing tile list keeps the previous tiles in memory and on disk; sync
        // success is still reported.
        if (CollectionUtils.isNotEmpty(dashboardTiles)) {
            mTiles.clear();
            mTiles.addAll(dashboardTiles);
            // The wrapper copies the list, so the background write does not see later edits to
            // mTiles.
            writeToDisk(RESPONSE_KEY, new DashboardTilesWrapper(mTiles));
        }
        SyncCache.get().onSyncSuccess();
    }

    public List<DashboardTile> getTiles() {
        //tiles may have been cleared
        if (mTiles.isEmpty()) {
            // Disk is read only when memory is empty and a copy exists. doAfterParsing drops
            // untyped tiles, and doAfterResponse spreads the restored tiles as if they had just
            // arrived.
            if (mPref.hasKey(RESPONSE_KEY)) {
                final DashboardTilesWrapper dashboardTilesWrapper = getFromDisk(RESPONSE_KEY, DashboardTilesWrapper.class, new DashboardTilesWrapper());
                dashboardTilesWrapper.doAfterParsing();
                final List<DashboardTile> tiles = dashboardTilesWrapper.mTiles;
                if (CollectionUtils.isNotEmpty(tiles)) {
                    mTiles.addAll(tiles);
                }
                doAfterResponse();
            }
        }
        return mTiles;
    }

    @Override
    public void refresh() {
        // A load already running is left alone rather than cancelled and restarted.
        if (!isLoading()) {
            super.refresh();
        }
    }

    @Override
    protected String getCacheFileName() {
        // A non-empty name here makes the base constructor create mPref, which getTiles and
        // writeToDisk depend on.
        return DASHBOARD_TILE;
    }

    public static DashboardTiles get() {
        if (sDashboardTiles == null) {
            sDashboardTiles = new DashboardTiles();
        }
        return sDashboardTiles;
    }

    @Override
    protected void clear() {
        super.clear();
        mTiles.clear();
    }

    @Override
    protected void doAfterResponse() {
        super.doAfterResponse();
        if (CollectionUtils.isNotEmpty(mTiles)) {
            Categories.get().updateTiles(mTiles);
        }
        TrendingEvents.get().onDashboardTileUpdated();
    }

    public void remove(DashboardTile item) {
        mTiles.remove(item);
        // Persisted at once, so a later disk restore does not bring the tile back.
        writeToDisk(RESPONSE_KEY, new DashboardTilesWrapper(mTiles));
    }

    protected static class DashboardTilesWrapper {
        @SerializedName("tiles")
        protected List<DashboardTile> mTiles;

        public DashboardTilesWrapper(final List<DashboardTile> tiles) {
            mTiles = new ArrayList<>(tiles);
        }

        public DashboardTilesWrapper() {
        }

        /**
         * Removes tiles whose type is null and, for trending tiles, finishes their parsing and
         * passes their highlight tile and list sections to TrendingEvents.
         */
        public void doAfterParsing() {
            if (CollectionUtils.isNotEmpty(mTiles)) {
                final Iterator<DashboardTile> iterator = mTiles.iterator();
                while (iterator.hasNext()) {
                    final DashboardTile tile = iterator.next();
                    if (tile.getTileType() == null) {
                        iterator.remove();
                    } else if (tile.getTileType() == TileType.TRENDING) {
                        final TrendingTile trendingTile = tile.getTrendingTile();
                        trendingTile.doAfterParsing();
                        TrendingEvents.get().setHighlightedTile(trendingTile.getHighlightTile());
                        TrendingEvents.get().setListSections(trendingTile.getListSections());
                    }
                }
            }
        }
    }
}
